package com.pelrevex.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.List;

/**
 * Carts, orders and addresses.
 */
class Orders {
    /** Per tab, the order, shipping and pay statuses it lists, as the app's order tabs ask for them. */
    static final String[][] TABS = {{"01", "0", "0"}, {"015", "035", "2"}, {"5", "1", "2"}, {"5", "2", "2"}, {"4", "0", "0"}};
    private final ShopServer server;

    Orders(ShopServer server) {
        this.server = server;
        server.endpoint("tdd_new_cart/addCartNew", p -> {
            JSONObject goods = server.find("goods", "goodsId", p.getString("goodsId"));
            JSONObject line = cartLine(p.getString("userId"), p.getString("goodsId"));
            int quantity = p.getIntValue("quantity") + (line == null ? 0 : line.getIntValue("quantity"));
            if (goods == null || quantity > goods.getIntValue("goodsNumber")) {
                return ShopServer.fail("库存不足");
            }
            if (line == null) {
                line = new JSONObject();
                line.put("recId", server.nextId("cart", "recId"));
                line.put("userId", p.getString("userId"));
                line.put("goodsId", p.getString("goodsId"));
                line.put("goodsAttrId", p.getString("goodsAttrId"));
                server.table("cart").add(line);
            }
            line.put("quantity", quantity);
            return Accounts.reply("添加购物车成功");
        });
        server.endpoint("tdd_new_cart/updateCartQuantity", p -> {
            JSONObject line = cartLine(p.getString("userId"), p.getString("goodsId"));
            if (line == null) {
                return ShopServer.fail("购物车中没有该商品");
            }
            line.put("quantity", p.getIntValue("quantity"));
            return Accounts.reply("修改成功");
        });
        server.endpoint("tdd_new_cart/deleteCartGoods", p -> {
            List<String> recIds = Arrays.asList(p.getString("recIdStr").split(","));
            server.table("cart").removeIf(row -> recIds.contains(((JSONObject) row).getString("recId")));
            return Accounts.reply("删除成功");
        });
        server.endpoint("tdd_new_cart/selecTotalQuantityPrice", p -> {
            JSONArray lines = cartLines(p);
            if (lines.isEmpty()) {
                return ShopServer.fail("购物车为空");
            }
            int quantity = 0;
            BigDecimal price = BigDecimal.ZERO;
            for (Object row : lines) {
                JSONObject line = (JSONObject) row;
                quantity += line.getIntValue("quantity");
                price = price.add(line.getBigDecimal("price").multiply(new BigDecimal(line.getIntValue("quantity"))));
            }
            JSONObject total = new JSONObject();
            total.put("totalquantity", quantity);
            total.put("totalprice", price.setScale(2, RoundingMode.HALF_UP).toPlainString());
            return ShopServer.ok(Accounts.array(total));
        });
        server.endpoint("tdd_new_cart/selecCartList", p -> {
            JSONArray lines = cartLines(p);
            return lines.isEmpty() ? ShopServer.fail("购物车为空") : ShopServer.ok(lines);
        });
    }

    private JSONObject cartLine(String userId, String goodsId) {
        for (Object row : server.select("cart", "userId", userId)) {
            if (((JSONObject) row).getString("goodsId").equals(goodsId)) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /**
     * The member's cart lines (only those of recIdStr when it is given), with their goods and store.
     */
    JSONArray cartLines(JSONObject p) {
        String recIdStr = p.getString("recIdStr");
        List<String> recIds = recIdStr == null || recIdStr.isEmpty() ? null : Arrays.asList(recIdStr.split(","));
        JSONArray lines = new JSONArray();
        for (Object row : server.select("cart", "userId", p.getString("userId"))) {
            JSONObject line = (JSONObject) row;
            if (recIds != null && !recIds.contains(line.getString("recId"))) {
                continue;
            }
            JSONObject goods = server.find("goods", "goodsId", line.getString("goodsId"));
            JSONObject out = Goods.summary(line, "recId", "goodsId", "quantity");
            out.put("goodsName", goods.getString("goodsName"));
            out.put("price", goods.getBigDecimal("shopPrice").setScale(2, RoundingMode.HALF_UP).toPlainString());
            out.put("stock", goods.getIntValue("goodsNumber"));
            out.put("specification", "");
            out.put("goodsImage", goods.getString("goodsImg"));
            out.put("goodsThumb", goods.getString("goodsThumb"));
            out.put("storeId", goods.getString("storeId"));
            out.put("storeName", server.find("stores", "storeId", goods.getString("storeId")).getString("storeName"));
            lines.add(out);
        }
        return lines;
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
