package com.pelrevex.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The campus contest (rounds by sex, contestants, one vote per voter per contestant per round,
 * rankings) and tourism, the goods of the stores of type 1.
 */
class Campus {
    private final ShopServer server;

    Campus(ShopServer server) {
        this.server = server;
        server.endpoint("tdd_article/getFlowerrule", p -> ShopServer.ok(server.select("articles", "code", "flowerrule")));
        server.endpoint("tdd_article/getGrasrule", p -> ShopServer.ok(server.select("articles", "code", "grasrule")));
        server.endpoint("tdd_school_flower/getSchoolflowerGameInfo", p -> {
            JSONObject round = running(p.getString("sex"));
            JSONArray rows = new JSONArray();
            if (round != null) {
                for (Object row : server.select("contestants", "gameId", round.getString("gameId"))) {
                    rows.add(contestant((JSONObject) row, p.getString("userId")));
                }
            }
            JSONObject reply = ShopServer.ok(rows);
            reply.put("totalCount", rows.size());
            return reply;
        });
        server.endpoint("tdd_school_flower/getSchoolflowerDetails", p -> {
            JSONObject contestant = contestantOf(p.getString("gameId"), p.getString("schoolFlowerId"));
            if (contestant == null) {
                return ShopServer.fail("选手不存在");
            }
            JSONObject reply = ShopServer.ok(contestant(contestant, p.getString("userId")));
            reply.put("totalCount", server.select("contestants", "gameId", p.getString("gameId")).size());
            return reply;
        });
        server.endpoint("tdd_school_flower_vote/schoolFlowerVote", p -> {
            if (server.find("users", "userId", p.getString("joinId")) == null) {
                return ShopServer.fail("请先登录再投票");
            }
            JSONObject round = running(p.getString("sex"));
            if (round == null || !round.getString("gameId").equals(p.getString("gameId"))) {
                return ShopServer.fail("本期比赛不在投票时间内");
            }
            JSONObject contestant = contestantOf(p.getString("gameId"), p.getString("userId"));
            if (contestant == null) {
                return ShopServer.fail("选手不在本期比赛中");
            }
            if (voted(p.getString("joinId"), contestant)) {
                return ShopServer.fail("您已经为该选手投过票了");
            }
            JSONObject vote = new JSONObject();
            vote.put("joinId", p.getString("joinId"));
            vote.put("userId", contestant.getString("userId"));
            vote.put("gameId", contestant.getString("gameId"));
            server.table("votes").add(vote);
            return Accounts.reply("投票成功");
        });
        server.endpoint("tdd_school_flower_game/getHistoryGameinfo", p -> {
            Map<String, JSONArray> months = new LinkedHashMap<>();
            for (Object row : server.select("rounds", "sex", p.getString("sex"))) {
                JSONObject round = (JSONObject) row;
                if (round.getString("gameEnd").compareTo(Accounts.now()) < 0) {
                    JSONObject out = new JSONObject();
                    out.put("gameId", round.getIntValue("gameId"));
                    out.put("gameStartStr", round.getString("gameStart"));
                    out.put("gameEndStr", round.getString("gameEnd"));
                    months.computeIfAbsent(round.getString("gameStart").substring(0, 7), k -> new JSONArray()).add(out);
                }
            }
            JSONArray result = new JSONArray();
            months.forEach((month, rounds) -> {
                JSONObject out = new JSONObject();
                out.put("gameStartStrYMStr", month);
                out.put("getHistoryGameinfoList", rounds);
                result.add(0, out);
            });
            return result.isEmpty() ? ShopServer.fail("暂无往期比赛") : ShopServer.ok(result);
        });
        server.endpoint("tdd_school_flower/getSchoolflowerGameInfoHistory", p -> {
            JSONArray rows = new JSONArray();
            for (Object row : server.select("contestants", "gameId", p.getString("gameId"))) {
                JSONObject out = contestant((JSONObject) row, "");
                out.put("defaultImage", out.getJSONArray("photos").getJSONObject(0).getString("imagePath"));
                rows.add(out);
            }
            rows.sort((a, b) -> ((JSONObject) b).getIntValue("voteSum") - ((JSONObject) a).getIntValue("voteSum"));
            return ShopServer.ok(rows);
        });
        server.endpoint("tdd_goods/getGoodsRecommendByStoreId", p -> ShopServer.ok(tours(p.getString("typeId"), null, true)));
        server.endpoint("tdd_goods/getGoodsByStoreId", p -> {
            JSONArray page = Accounts.page(tours(p.getString("typeId"), p.getString("goodsName"), false), p.getIntValue("pageStart"), p.getIntValue("pageSize"));
            return page.isEmpty() ? ShopServer.fail("没有找到相关商品") : ShopServer.ok(page);
        });
        server.endpoint("tdd_goods/getGoodsDetails", p -> {
            JSONObject goods = server.find("goods", "goodsId", p.getString("goodsId"));
            if (goods == null) {
                return ShopServer.fail("商品不存在");
            }
            JSONObject tour = tour(goods);
            tour.put("description", goods.getString("goodsDesc"));
            tour.put("specName1", goods.getString("specName1"));
            tour.put("specName2", goods.getString("specName2"));
            JSONArray images = new JSONArray();
            for (Object image : goods.getJSONArray("gallery")) {
                JSONObject row = new JSONObject();
                row.put("imageUrl", image);
                images.add(row);
            }
            JSONObject detail = new JSONObject();
            detail.put("goodsList", Accounts.array(tour));
            detail.put("goodsImageList", images);
            detail.put("goodsSpecList", goods.getJSONArray("specs"));
            return ShopServer.ok(detail);
        });
    }

    /**
     * The round of this sex that is running now, or null.
     */
    private JSONObject running(String sex) {
        String now = Accounts.now();
        for (Object row : server.select("rounds", "sex", sex)) {
            JSONObject round = (JSONObject) row;
            if (round.getString("gameStart").compareTo(now) <= 0 && now.compareTo(round.getString("gameEnd")) <= 0) {
                return round;
            }
        }
        return null;
    }

    private JSONObject contestantOf(String gameId, String userId) {
        for (Object row : server.select("contestants", "gameId", gameId)) {
            if (((JSONObject) row).getString("userId").equals(userId)) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    private boolean voted(String voter, JSONObject contestant) {
        for (Object row : server.select("votes", "joinId", voter)) {
            JSONObject vote = (JSONObject) row;
            if (vote.getString("userId").equals(contestant.getString("userId")) && vote.getString("gameId").equals(contestant.getString("gameId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A contestant as the app reads one: the votes counted from the vote rows, and whether this
     * viewer has voted.
     */
    private JSONObject contestant(JSONObject row, String viewer) {
        JSONObject out = Goods.summary(row, "name", "schoolName", "photos");
        out.put("gameId", row.getIntValue("gameId"));
        out.put("userId", row.getIntValue("userId"));
        int votes = 0;
        for (Object vote : server.select("votes", "userId", row.getString("userId"))) {
            votes += ((JSONObject) vote).getString("gameId").equals(row.getString("gameId")) ? 1 : 0;
        }
        out.put("voteSum", votes);
        out.put("isuservote", voted(viewer, row) ? "y" : "n");
        return out;
    }

    /**
     * The goods of the stores of this type, by name, or only the recommended ones.
     */
    private JSONArray tours(String typeId, String name, boolean recommended) {
        JSONArray rows = new JSONArray();
        for (Object row : server.table("goods")) {
            JSONObject goods = (JSONObject) row;
            JSONObject store = server.find("stores", "storeId", goods.getString("storeId"));
            if (store.getString("storeType").equals(typeId) && (name == null || goods.getString("goodsName").contains(name))
                    && (!recommended || goods.getIntValue("isBest") == 1)) {
                rows.add(tour(goods));
            }
        }
        return rows;
    }

    private static JSONObject tour(JSONObject goods) {
        JSONObject out = Goods.summary(goods, "goodsId", "goodsName", "storeId", "markPrice", "peopleNum", "startTime", "endTime", "rob", "showShip");
        out.put("price", goods.getString("shopPrice"));
        out.put("stock", goods.getString("goodsNumber"));
        for (String size : new String[]{"", "30", "80", "150", "220", "270", "420"}) {
            out.put("defaultImage" + size, goods.getString("goodsImg"));
        }
        return out;
    }
}
