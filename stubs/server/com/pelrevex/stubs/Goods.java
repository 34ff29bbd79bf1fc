package com.pelrevex.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Goods, categories, the home feed and its icons, and the shop's settings.
 */
class Goods {
    private final ShopServer server;

    Goods(ShopServer server) {
        this.server = server;
        server.endpoint("tdd_setting/getAllByTddSetting", p -> ShopServer.ok(new JSONArray(server.table("settings"))));
        server.endpoint("tdd_gcategory/getParentIdGcategory", p -> ShopServer.ok(server.select("categories", "parentId", "0")));
        server.endpoint("tdd_icon/getIconSortByType", p -> {
            JSONObject user = server.find("users", "userId", p.getString("userId"));
            boolean inside = user != null && "1".equals(user.getString("isInside"));
            JSONArray icons = new JSONArray();
            for (Object icon : server.select("icons", "type", p.getString("type"))) {
                if (inside || ((JSONObject) icon).getIntValue("inside") == 0) {
                    icons.add(icon);
                }
            }
            return icons.isEmpty() ? ShopServer.fail("没有图标") : ShopServer.ok(icons);
        });
        server.endpoint("tdd_goods/indexPhoneGoods", p -> indexGoods());
    }

    /**
     * The home feed: the ads, the newest goods and the best goods, each always present.
     */
    private JSONObject indexGoods() {
        JSONObject reply = ShopServer.ok(null);
        reply.put("adrtnType", "Y");
        reply.put("adresult", server.table("ads"));
        JSONArray newGoods = new JSONArray();
        JSONArray bestGoods = new JSONArray();
        for (Object row : server.table("goods")) {
            JSONObject goods = (JSONObject) row;
            if (goods.getIntValue("isNew") == 1) {
                newGoods.add(summary(goods, "goodsId", "goodsName", "goodsImg", "goodsThumb", "shopPrice"));
            }
            if (goods.getIntValue("isBest") == 1) {
                bestGoods.add(summary(goods, "goodsId", "goodsImg"));
            }
        }
        reply.put("newrtnType", newGoods.isEmpty() ? "N" : "Y");
        reply.put("newresult", newGoods);
        reply.put("bestresult", bestGoods);
        return reply;
    }

    static JSONObject summary(JSONObject row, String... fields) {
        JSONObject out = new JSONObject(true);
        for (String field : fields) {
            out.put(field, row.get(field));
        }
        return out;
    }
}
