package com.pelrevex.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.Comparator;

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
        server.endpoint("tdd_goods/getGcategoryGoodsInfo", this::goodsList);
        server.endpoint("tdd_goods/getGoodsInfo", p -> {
            JSONObject goods = server.find("goods", "goodsId", p.getString("goodsId"));
            if (goods == null) {
                return ShopServer.fail("商品不存在");
            }
            JSONObject info = summary(goods, "goodsId", "goodsName", "shopPrice", "goodsNumber", "goodsImg", "goodsThumb", "goodsDesc");
            JSONArray gallery = new JSONArray();
            for (Object image : goods.getJSONArray("gallery")) {
                JSONObject row = new JSONObject();
                row.put("imgOriginal", image);
                gallery.add(row);
            }
            info.put("jlwGoodsGalleryList", gallery);
            info.put("jlwGoodsAttrList", goods.getJSONArray("attrs"));
            JSONObject reply = ShopServer.ok(info);
            JSONArray videos = goods.getJSONArray("videos");
            reply.put("isLiveExist", videos.isEmpty() ? "0" : "1");
            reply.put("liveList", videos);
            return reply;
        });
        server.endpoint("tdd_goods/getGoodsRecommend", p -> {
            JSONArray rows = new JSONArray();
            for (Object row : server.table("goods")) {
                JSONObject goods = (JSONObject) row;
                if (goods.getIntValue("isHot") == 1) {
                    JSONObject out = summary(goods, "goodsId", "goodsName", "storeId");
                    out.put("price", goods.getString("shopPrice"));
                    out.put("defaultImage", goods.getString("goodsThumb"));
                    out.put("storeName", server.find("stores", "storeId", goods.getString("storeId")).getString("storeName"));
                    rows.add(out);
                }
            }
            return ShopServer.ok(rows);
        });
        server.endpoint("tdd_ad/getAllByTddAd", p -> ShopServer.ok(server.select("slides", "position", p.getString("position"))));
        server.endpoint("tdd_store/getAllByTddStore", p -> {
            String name = p.getString("storeName");
            JSONArray rows = new JSONArray();
            for (Object row : server.table("stores")) {
                JSONObject store = (JSONObject) row;
                if (name == null || store.getString("storeName").contains(name)) {
                    JSONObject out = summary(store, "storeId", "storeName");
                    out.put("storeLogo", store.getString("defaultImage"));
                    out.put("mobile", store.getString("tel"));
                    rows.add(out);
                }
            }
            JSONObject reply = rows.isEmpty() ? ShopServer.fail("没有店铺")
                    : ShopServer.ok(Accounts.page(rows, p.getIntValue("pageStart"), p.getIntValue("pageSize")));
            reply.put("totalCount", rows.size());
            return reply;
        });
    }

    /**
     * A page of goods filtered by category, store, name and the new, best and hot flags, in one of
     * the orders the app asks for (its order text is matched against known orders, never run).
     */
    private JSONObject goodsList(JSONObject p) {
        JSONArray rows = new JSONArray();
        String catId = p.containsKey("catId") ? p.getString("catId") : p.getString("cateId2");
        String name = p.getString("goodsName");
        String stores = p.getString("storeIds");
        for (Object row : server.table("goods")) {
            JSONObject goods = (JSONObject) row;
            if ((catId == null || catId.isEmpty() || "0".equals(catId) || catId.equals(goods.getString("catId")))
                    && (name == null || goods.getString("goodsName").contains(name))
                    && (stores == null || stores.isEmpty() || Arrays.asList(stores.split(",")).contains(goods.getString("storeId")))
                    && flag(p, goods, "isNew") && flag(p, goods, "isBest") && flag(p, goods, "isHot")) {
                JSONObject out = summary(goods, "goodsId", "goodsName", "shopPrice", "goodsImg", "goodsThumb", "goodsNumber", "catId", "storeId");
                out.put("catName", server.find("categories", "catId", goods.getString("catId")).getString("catName"));
                rows.add(out);
            }
        }
        String order = String.valueOf(p.getString("orderbyStr")).toLowerCase();
        Comparator<Object> by = order.contains("shop_price") ? Comparator.comparing(g -> ((JSONObject) g).getBigDecimal("shopPrice"))
                : order.contains("add_time") ? Comparator.comparing(g -> ((JSONObject) g).getIntValue("goodsId"))
                : Comparator.comparing(g -> 0);
        rows.sort(order.contains("desc") ? by.reversed() : by);
        JSONArray page = Accounts.page(rows, p.getIntValue("pageStart"), p.getIntValue("pageSize"));
        JSONObject reply = page.isEmpty() ? ShopServer.fail("没有商品") : ShopServer.ok(page);
        reply.put("totalCount", rows.size());
        return reply;
    }

    private static boolean flag(JSONObject p, JSONObject goods, String name) {
        return !"1".equals(p.getString(name)) || goods.getIntValue(name) == 1;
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
