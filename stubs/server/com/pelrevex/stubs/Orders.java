package com.pelrevex.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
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
            int quantity = Math.max(1, p.getIntValue("quantity")) + (line == null ? 0 : line.getIntValue("quantity"));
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
        server.endpoint("tdd_address/getAllByTddAddress", p -> {
            JSONArray rows = server.select("addresses", "userId", p.getString("userId"));
            if ("1".equals(p.getString("ifDefault"))) {
                JSONArray defaults = server.select("addresses", "ifDefault", "1");
                defaults.removeIf(row -> !rows.contains(row));
                return defaults.isEmpty() ? (rows.isEmpty() ? ShopServer.fail("暂无收货地址") : ShopServer.ok(rows)) : ShopServer.ok(defaults);
            }
            return rows.isEmpty() ? ShopServer.fail("暂无收货地址") : ShopServer.ok(rows);
        });
        server.endpoint("tdd_address/selectTddAddress", p -> {
            JSONObject address = server.find("addresses", "addrId", p.getString("addrId"));
            return address == null ? ShopServer.fail("地址不存在") : ShopServer.ok(address);
        });
        server.endpoint("tdd_address/increaseReceiverAddress", p -> {
            JSONObject address = new JSONObject();
            address.put("addrId", server.nextId("addresses", "addrId"));
            server.table("addresses").add(address);
            return saveAddress(address, p, "添加地址成功");
        });
        server.endpoint("tdd_address/updateReceiverAddress", p -> {
            JSONObject address = server.find("addresses", "addrId", p.getString("addrId"));
            return address == null ? ShopServer.fail("地址不存在") : saveAddress(address, p, "修改地址成功");
        });
        server.endpoint("tdd_address/deleteReceiverAddress", p -> {
            server.table("addresses").removeIf(row -> ((JSONObject) row).getString("addrId").equals(p.getString("addrId")));
            return Accounts.reply("删除地址成功");
        });
        server.endpoint("tdd_order/generateOrder", this::generateOrder);
        server.endpoint("tdd_new_order/getOrderList", this::orderList);
        server.endpoint("tdd_order/deleteOrderByOrderId", p -> {
            JSONObject order = server.find("orders", "orderId", p.getString("orderId"));
            if (order == null || tabOf(order) != 1) {
                return ShopServer.fail("该订单不能取消");
            }
            order.put("orderStatus", "2");
            for (Object row : order.getJSONArray("goods")) {
                JSONObject line = (JSONObject) row;
                JSONObject goods = server.find("goods", "goodsId", line.getString("goodsId"));
                goods.put("goodsNumber", goods.getIntValue("goodsNumber") + line.getIntValue("quantity"));
            }
            return Accounts.reply("订单已取消");
        });
        server.endpoint("tdd_new_order/updateOrder", p -> {
            JSONObject order = server.find("orders", "orderId", p.getString("orderId"));
            if (order == null || (tabOf(order) != 2 && tabOf(order) != 3)) {
                return ShopServer.fail("该订单不能申请退款");
            }
            order.put("orderStatus", p.getString("newStatus"));
            order.put("refundReason", p.getString("refundReason"));
            return Accounts.reply("退款申请已提交");
        });
        server.endpoint("tdd_order/getTddOrderDetails", p -> {
            JSONObject order = server.find("orders", "orderSn", p.getString("orderSn"));
            if (order == null) {
                return ShopServer.fail("订单不存在");
            }
            JSONObject address = server.find("addresses", "addrId", order.getString("addrId"));
            JSONObject tddOrder = Goods.summary(order, "orderId", "orderSn", "orderStatus", "shippingStatus", "payStatus", "orderAmount", "goodsAmount");
            tddOrder.putAll(Goods.summary(address, "consignee", "phoneMob", "address", "regionName", "zipcode"));
            tddOrder.put("buyerId", order.getString("buyerId"));
            tddOrder.put("addTimeStr", order.getString("addTime"));
            tddOrder.put("orderStatusStr", label(order));
            tddOrder.put("statusStr", label(order));
            tddOrder.put("paymentName", "2".equals(order.getString("payStatus")) ? order.getString("paymentName") : "未支付");
            tddOrder.put("freight", "0.00");
            JSONObject detail = new JSONObject();
            detail.put("tddOrder", tddOrder);
            detail.put("tddOrderGoods", order.getJSONArray("goods"));
            return ShopServer.ok(detail);
        });
        server.endpoint("tdd_order/selectLogistics", p -> {
            JSONObject order = server.find("orders", "orderSn", p.getString("order_sn"));
            JSONArray list = new JSONArray();
            if (order != null && order.containsKey("invoiceNo")) {
                JSONObject shipment = new JSONObject();
                shipment.put("shipping_name", order.getString("shippingName"));
                shipment.put("logistics_code", order.getString("invoiceNo"));
                list.add(shipment);
            }
            JSONObject reply = ShopServer.ok(null);
            reply.put("list", list);
            return reply;
        });
        server.endpoint("tdd_jlwcard/countCardAll", p -> {
            JSONObject reply = ShopServer.ok(null);
            reply.remove("result");
            int cards = 0;
            for (Object row : server.select("cards", "userid", p.getString("userid"))) {
                cards += ((JSONObject) row).getBigDecimal("fee").signum() > 0 ? 1 : 0;
            }
            reply.put("jlCount", cards);
            reply.put("djCount", server.select("vouchers", "userid", p.getString("userid")).size());
            return reply;
        });
        server.endpoint("tdd_new_cart/selecCartList", p -> {
            JSONArray lines = cartLines(p);
            return lines.isEmpty() ? ShopServer.fail("购物车为空") : ShopServer.ok(lines);
        });
    }

    private JSONObject saveAddress(JSONObject address, JSONObject p, String message) {
        for (String field : new String[]{"userId", "consignee", "phoneMob", "zipcode", "address", "regionName", "region1", "region2",
                "region3", "regionId", "ifDefault"}) {
            if (p.containsKey(field)) {
                address.put(field, p.getString(field));
            }
        }
        if ("1".equals(address.getString("ifDefault"))) {
            for (Object row : server.select("addresses", "userId", address.getString("userId"))) {
                if (row != address) {
                    ((JSONObject) row).put("ifDefault", "0");
                }
            }
        }
        return Accounts.reply(message);
    }

    /**
     * One order from the chosen cart lines, with the address; vouchers and prepaid cards are taken
     * off, and what is left is to be paid. The lines leave the cart.
     */
    private JSONObject generateOrder(JSONObject p) {
        String userId = p.getString("userId");
        if (server.find("addresses", "addrId", p.getString("addrId")) == null) {
            return ShopServer.fail("请选择收货地址");
        }
        p.put("recIdStr", p.getString("recIdArray"));
        JSONArray lines = cartLines(p);
        if (lines.isEmpty()) {
            return ShopServer.fail("购物车中没有这些商品");
        }
        BigDecimal total = BigDecimal.ZERO;
        JSONArray goodsLines = new JSONArray();
        for (Object row : lines) {
            JSONObject line = (JSONObject) row;
            JSONObject goods = server.find("goods", "goodsId", line.getString("goodsId"));
            if (line.getIntValue("quantity") > goods.getIntValue("goodsNumber")) {
                return ShopServer.fail(goods.getString("goodsName") + "库存不足");
            }
            total = total.add(line.getBigDecimal("price").multiply(new BigDecimal(line.getIntValue("quantity"))));
            goodsLines.add(Goods.summary(line, "recId", "goodsId", "goodsName", "goodsThumb", "goodsImage", "price", "quantity", "specification"));
        }
        BigDecimal due = total;
        for (String number : split(p.getString("voucherNumber"))) {
            JSONObject voucher = server.find("vouchers", "cardnumber", number);
            if (voucher != null && userId.equals(voucher.getString("userid")) && due.signum() > 0) {
                BigDecimal used = voucher.getBigDecimal("fee").min(due);
                due = due.subtract(used);
                voucher.put("fee", voucher.getBigDecimal("fee").subtract(used).setScale(2, RoundingMode.HALF_UP).toPlainString());
            }
        }
        JSONArray cards = new JSONArray();
        for (String number : split(p.getString("cardNumber"))) {
            JSONObject card = server.find("cards", "cardnumber", number);
            if (card != null && userId.equals(card.getString("userid"))) {
                cards.add(card);
            }
        }
        JSONObject order = new JSONObject();
        order.put("orderId", server.nextId("orders", "orderId"));
        order.put("orderSn", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + String.format("%06d", Integer.parseInt(order.getString("orderId"))));
        due = Jlb.spend(server, cards, due.max(BigDecimal.ZERO), order.getString("orderSn"));
        due = due.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
        for (Object row : goodsLines) {
            JSONObject line = (JSONObject) row;
            JSONObject goods = server.find("goods", "goodsId", line.getString("goodsId"));
            goods.put("goodsNumber", goods.getIntValue("goodsNumber") - line.getIntValue("quantity"));
        }
        server.table("cart").removeAll(server.select("cart", "userId", userId).stream()
                .filter(row -> lines.stream().anyMatch(line -> ((JSONObject) line).getString("recId").equals(((JSONObject) row).getString("recId"))))
                .collect(java.util.stream.Collectors.toList()));
        order.put("buyerId", userId);
        order.put("orderStatus", "0");
        order.put("shippingStatus", "0");
        order.put("payStatus", due.signum() > 0 ? "0" : "2");
        order.put("paymentName", "金联卡、代金券抵扣");
        order.put("addTime", Accounts.now());
        order.put("goodsAmount", total.setScale(2, RoundingMode.HALF_UP).toPlainString());
        order.put("orderAmount", due.toPlainString());
        order.put("addrId", p.getString("addrId"));
        order.put("goods", goodsLines);
        server.table("orders").add(order);
        return ShopServer.ok(Goods.summary(order, "orderId", "orderSn", "orderAmount"));
    }

    private static List<String> split(String list) {
        return list == null || list.isEmpty() ? new ArrayList<>() : Arrays.asList(list.split(","));
    }

    /**
     * A page of the buyer's orders, newest first, whose statuses are in the asked lists.
     */
    private JSONObject orderList(JSONObject p) {
        JSONArray rows = new JSONArray();
        for (Object row : server.select("orders", "buyerId", p.getString("buyerId"))) {
            JSONObject order = (JSONObject) row;
            if (in(p.getString("orderStatusStr"), order.getString("orderStatus")) && in(p.getString("shippingStatusStr"), order.getString("shippingStatus"))
                    && in(p.getString("payStatusStr"), order.getString("payStatus"))) {
                JSONObject out = Goods.summary(order, "orderId", "orderSn", "orderStatus", "shippingStatus", "payStatus", "orderAmount");
                out.put("orderStatusStr", label(order));
                out.put("addTimeStr", order.getString("addTime"));
                out.put("orderGoodsList", order.getJSONArray("goods"));
                JSONObject map = new JSONObject();
                map.put("orderAmount", order.getString("orderAmount"));
                map.put("orderGoodsList", order.getJSONArray("goods"));
                out.put("map", map);
                rows.add(0, out);
            }
        }
        JSONArray page = Accounts.page(rows, p.getIntValue("pageStart"), p.getIntValue("pageSize"));
        JSONObject reply = page.isEmpty() ? ShopServer.fail("暂无订单") : ShopServer.ok(page);
        reply.put("totalCount", rows.size());
        return reply;
    }

    private static boolean in(String list, String value) {
        return list == null || list.isEmpty() || Arrays.asList(list.split(",")).contains(value);
    }

    /**
     * The status the buyer sees; a refund asked for (order status 100) is 退货.
     */
    static String label(JSONObject order) {
        if ("2".equals(order.getString("orderStatus"))) {
            return "已取消";
        }
        if ("100".equals(order.getString("orderStatus"))) {
            return "退货";
        }
        return new String[]{"", "待付款", "待发货", "待收货", "已完成", "退货"}[tabOf(order)];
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
