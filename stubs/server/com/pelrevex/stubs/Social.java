package com.pelrevex.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Private messages between members and each member's favourite goods.
 */
class Social {
    private final ShopServer server;

    Social(ShopServer server) {
        this.server = server;
        server.endpoint("tdd_message/getInBoxMessage", p -> box(p, "toId", "fromId", "deletedByTo"));
        server.endpoint("tdd_message/getMessageOfFrom", p -> box(p, "fromId", "toId", "deletedByFrom"));
        server.endpoint("tdd_message/deleteInBoxMessage", p -> delete(p, "deletedByTo"));
        server.endpoint("tdd_message/deleteOutBoxMessage", p -> delete(p, "deletedByFrom"));
        server.endpoint("tdd_message/addMessage", p -> {
            if (server.find("users", "userId", p.getString("toId")) == null) {
                return ShopServer.fail("收信人不存在");
            }
            JSONObject message = new JSONObject();
            message.put("msgId", server.nextId("messages", "msgId"));
            message.put("fromId", p.getString("fromId"));
            message.put("toId", p.getString("toId"));
            message.put("content", p.getString("content"));
            message.put("addTime", Accounts.now());
            message.put("deletedByFrom", false);
            message.put("deletedByTo", false);
            server.table("messages").add(message);
            return Accounts.reply("发送成功");
        });
        server.endpoint("tdd_collect_goods/isOrNoCollect", p -> favourite(p) != null ? ShopServer.ok(null) : ShopServer.fail("未收藏"));
        server.endpoint("tdd_collect_goods/insertSelective", p -> {
            if (favourite(p) == null) {
                JSONObject favourite = new JSONObject();
                favourite.put("userId", p.getString("userId"));
                favourite.put("goodsId", p.getString("goodsId"));
                favourite.put("addTime", Accounts.now());
                server.table("favourites").add(favourite);
            }
            return Accounts.reply("收藏成功");
        });
        server.endpoint("tdd_collect_goods/deleteCollectGoods", p -> {
            List<String> goodsIds = Arrays.asList(p.getString("goodsId").split(","));
            server.table("favourites").removeIf(row -> ((JSONObject) row).getString("userId").equals(p.getString("userId"))
                    && goodsIds.contains(((JSONObject) row).getString("goodsId")));
            return Accounts.reply("取消收藏成功");
        });
        server.endpoint("tdd_collect_goods/getAllCollectGoods", p -> {
            JSONArray rows = new JSONArray();
            for (Object row : server.select("favourites", "userId", p.getString("userId"))) {
                JSONObject favourite = (JSONObject) row;
                JSONObject goods = server.find("goods", "goodsId", favourite.getString("goodsId"));
                JSONObject out = Goods.summary(goods, "goodsId", "goodsName", "catId");
                out.put("typeId", goods.getString("catId"));
                out.put("price", goods.getString("shopPrice"));
                out.put("defaultImage220", goods.getString("goodsThumb"));
                out.put("userId", favourite.getString("userId"));
                out.put("addTime", favourite.getString("addTime"));
                rows.add(out);
            }
            JSONObject reply = rows.isEmpty() ? ShopServer.fail("暂无收藏")
                    : ShopServer.ok(Accounts.page(rows, p.getIntValue("pageStart"), p.getIntValue("pageSize")));
            reply.put("totalCount", rows.size());
            return reply;
        });
    }

    private JSONObject favourite(JSONObject p) {
        for (Object row : server.select("favourites", "userId", p.getString("userId"))) {
            if (((JSONObject) row).getString("goodsId").equals(p.getString("goodsId"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /**
     * The member's inbox or outbox: the messages on their side that they have not deleted, newest
     * first, with the other party's name and picture.
     */
    private JSONObject box(JSONObject p, String self, String other, String deleted) {
        JSONArray rows = new JSONArray();
        for (Object row : server.select("messages", self, p.getString("userId"))) {
            JSONObject message = (JSONObject) row;
            if (!message.getBooleanValue(deleted)) {
                JSONObject out = Goods.summary(message, "msgId", "addTime", "content", "fromId", "toId");
                JSONObject party = server.find("users", "userId", message.getString(other));
                out.put("showName", party.getString("userName"));
                out.put("portraitSmall", party.getString("portraitSmall"));
                rows.add(0, out);
            }
        }
        JSONObject reply = ShopServer.ok(Accounts.page(rows, p.getIntValue("pageStart"), p.getIntValue("pageSize")));
        reply.put("totalCount", rows.size());
        return reply;
    }

    private JSONObject delete(JSONObject p, String deleted) {
        List<String> ids = Arrays.asList(p.getString("msgIds").split(","));
        for (Object row : server.table("messages")) {
            if (ids.contains(((JSONObject) row).getString("msgId"))) {
                ((JSONObject) row).put(deleted, true);
            }
        }
        return Accounts.reply("删除成功");
    }
}
