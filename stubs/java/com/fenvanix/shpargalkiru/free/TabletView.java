// Stand-in for an ad network's banner (ViewSwitcher variant 1): a placeholder that loads nothing
// over the network (see BannerStandIn).
package com.fenvanix.shpargalkiru.free;

public class TabletView extends BannerStandIn {

    public TabletView(ContentHost host, ViewSwitcher viewSwitcher) {
        super(host, viewSwitcher, 0xFF1565C0);
    }
}
