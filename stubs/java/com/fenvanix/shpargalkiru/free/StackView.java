// Stand-in for an ad network's banner (ViewSwitcher variant 2): a placeholder that loads nothing
// over the network (see BannerStandIn).
package com.fenvanix.shpargalkiru.free;

public class StackView extends BannerStandIn {

    public StackView(ContentHost host, ViewSwitcher viewSwitcher) {
        super(host, viewSwitcher, 0xFF2E7D32);
    }
}
