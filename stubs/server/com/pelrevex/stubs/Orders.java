package com.pelrevex.stubs;

import com.alibaba.fastjson.JSONObject;

/**
 * Carts, orders and addresses.
 */
class Orders {
    /** Per tab, the order, shipping and pay statuses it lists, as the app's order tabs ask for them. */
    static final String[][] TABS = {{"01", "0", "0"}, {"015", "035", "2"}, {"5", "1", "2"}, {"5", "2", "2"}, {"4", "0", "0"}};
    private final ShopServer server;

    Orders(ShopServer server) {
        this.server = server;
    }

    /**
     * The tab of "my orders" an order shows under, by its order, shipping and pay status (1 to pay,
     * 2 to ship, 3 to receive, 4 to review, 5 returned), or 0 for none of them.
     */
    static int tabOf(JSONObject order) {
        for (int tab = 0; tab < TABS.length; tab++) {
            if (TABS[tab][0].contains(order.getString("orderStatus")) && TABS[tab][1].contains(order.getString("shippingStatus"))
                    && TABS[tab][2].contains(order.getString("payStatus"))) {
                return tab + 1;
            }
        }
        return 0;
    }
}
