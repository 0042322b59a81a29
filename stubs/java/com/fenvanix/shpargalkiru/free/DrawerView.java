// Stand-in for an ad network's banner (ViewSwitcher variant 5): a placeholder that loads nothing
// over the network (see BannerStandIn).
package com.fenvanix.shpargalkiru.free;

public class DrawerView extends BannerStandIn {

    public DrawerView(ContentHost host, ViewSwitcher viewSwitcher) {
        super(host, viewSwitcher, 0xFFEF6C00);
    }
}
