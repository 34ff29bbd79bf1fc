package com.pelrevex.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

/**
 * Balance management: each member's current ("usermoney") and fixed ("frozenmoney") balances, the
 * applications to recharge (paid later from the wallet) or withdraw (back to the wallet), moves
 * between the two balances and the ledger of every change. The fixed balance earns simple interest
 * at the server's "fixedRate", credited day by day up to yesterday to the current balance.
 */
class Balances {
    private final ShopServer server;

    Balances(ShopServer server) {
        this.server = server;
        server.endpoint("tdd_memberblances/moneyManagement", p -> {
            JSONObject user = accrue(p.getString("userId"));
            if (user == null) {
                return ShopServer.fail("用户不存在");
            }
            JSONObject reply = Accounts.reply("成功");
            reply.put("usermoney", Jlb.money(user, "usermoney").toPlainString());
            reply.put("frozenmoney", Jlb.money(user, "frozenmoney").toPlainString());
            reply.put("yesterdayProfit", profit(user, LocalDate.now().minusDays(1).toString()).toPlainString());
            reply.put("zongProfit", profit(user, null).toPlainString());
            return reply;
        });
        server.endpoint("tdd_memberblances/insertUserAccount", p -> {
            JSONObject user = accrue(p.getString("userId"));
            BigDecimal amount = Jlb.amount(p.getString("amount"));
            if (user == null || amount == null || amount.signum() <= 0) {
                return ShopServer.fail("金额不正确");
            }
            boolean withdraw = "1".equals(p.getString("processType"));
            if (withdraw && amount.compareTo(Jlb.money(user, "usermoney")) > 0) {
                return ShopServer.fail("可用余额不足");
            }
            JSONObject application = new JSONObject();
            application.put("idStr", server.nextId("balanceApplications", "idStr"));
            application.put("logId", "B" + application.getString("idStr"));
            application.put("userId", user.getString("userId"));
            application.put("amount", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
            application.put("orderType", p.getString("processType"));
            application.put("userNote", p.getString("userNote"));
            application.put("isPaid", withdraw ? "1" : "0");
            application.put("addDateStr", Accounts.now().substring(0, 10));
            application.put("addTimeStr", Accounts.now().substring(11));
            server.table("balanceApplications").add(application);
            if (withdraw) {
                user.put("usermoney", Jlb.money(user, "usermoney").subtract(amount));
                user.put("balance", user.getBigDecimal("balance").add(amount));
                change(server, user, amount.negate(), "提现到钱包", Accounts.now());
                return Accounts.reply("提现成功");
            }
            return ShopServer.ok(Goods.summary(application, "logId"));
        });
        server.endpoint("tdd_memberblances/getUserAccountList", p -> {
            JSONArray rows = new JSONArray();
            for (Object row : server.select("balanceApplications", "userId", p.getString("userId"))) {
                rows.add(0, row);
            }
            JSONObject reply = ShopServer.ok(Accounts.page(rows, p.getIntValue("pageStart"), p.getIntValue("pageSize")));
            reply.put("totalCount", rows.size());
            return reply;
        });
        server.endpoint("tdd_memberblances/delUserAccount", p -> {
            JSONObject application = server.find("balanceApplications", "idStr", p.getString("id"));
            if (application == null || !"0".equals(application.getString("isPaid"))) {
                return ShopServer.fail("申请不存在或已完成");
            }
            server.table("balanceApplications").remove(application);
            return Accounts.reply("已取消");
        });
        server.endpoint("tdd_memberblances/getAccounLongList", p -> {
            accrue(p.getString("userId"));
            JSONArray rows = new JSONArray();
            for (Object row : server.select("balanceLedger", "userId", p.getString("userId"))) {
                rows.add(0, row);
            }
            JSONObject reply = ShopServer.ok(Accounts.page(rows, p.getIntValue("pageStart"), p.getIntValue("pageSize")));
            reply.put("totalCount", rows.size());
            return reply;
        });
        server.endpoint("tdd_member/transformationCurrentsqm", p -> move(p, "frozenmoney", "usermoney", "定期转活期"));
        server.endpoint("tdd_member/transformationPeriodic", p -> p.getIntValue("frozenDate") <= 0 ? ShopServer.fail("请选择定期年限")
                : move(p, "usermoney", "frozenmoney", "活期转定期" + p.getIntValue("frozenDate") + "年"));
    }

    /**
     * Pays a recharge application: its amount goes to the member's current balance.
     */
    static JSONObject pay(ShopServer server, String logId, BigDecimal amount) {
        JSONObject application = server.find("balanceApplications", "logId", logId);
        if (application == null || !"0".equals(application.getString("isPaid")) || amount.compareTo(application.getBigDecimal("amount")) != 0) {
            return ShopServer.fail("充值申请不存在或已支付");
        }
        application.put("isPaid", "1");
        JSONObject user = server.find("users", "userId", application.getString("userId"));
        user.put("usermoney", Jlb.money(user, "usermoney").add(amount));
        change(server, user, amount, "充值", Accounts.now());
        return null;
    }

    private JSONObject move(JSONObject p, String from, String to, String desc) {
        JSONObject user = accrue(p.getString("userId"));
        BigDecimal amount = Jlb.amount(p.getString("frozenMoney"));
        if (user == null || amount == null || amount.signum() <= 0) {
            return ShopServer.fail("金额不正确");
        }
        if (amount.compareTo(Jlb.money(user, from)) > 0) {
            return ShopServer.fail("转出金额超过余额");
        }
        user.put(from, Jlb.money(user, from).subtract(amount));
        user.put(to, Jlb.money(user, to).add(amount));
        change(server, user, "usermoney".equals(to) ? amount : amount.negate(), desc, Accounts.now());
        return Accounts.reply("转入成功");
    }

    private JSONObject accrue(String userId) {
        JSONObject user = server.find("users", "userId", userId);
        if (user == null) {
            return null;
        }
        LocalDate today = LocalDate.now();
        LocalDate day = user.containsKey("balanceAccrued") ? LocalDate.parse(user.getString("balanceAccrued")) : today;
        for (; day.isBefore(today); day = day.plusDays(1)) {
            BigDecimal income = Jlb.money(user, "frozenmoney").multiply(server.data.getBigDecimal("fixedRate")).divide(new BigDecimal(36500), 2, RoundingMode.HALF_UP);
            if (income.signum() > 0) {
                user.put("usermoney", Jlb.money(user, "usermoney").add(income));
                change(server, user, income, "定期收益", day + " 00:00:00");
            }
        }
        user.put("balanceAccrued", today.toString());
        return user;
    }

    private static void change(ShopServer server, JSONObject user, BigDecimal amount, String desc, String time) {
        JSONObject row = new JSONObject();
        row.put("userId", user.getString("userId"));
        row.put("changeType", amount.signum() < 0 ? "1" : "0");
        row.put("changeDesc", desc);
        row.put("userMoney", (amount.signum() < 0 ? "" : "+") + amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        row.put("changeDateStr", time.substring(0, 10));
        row.put("changeTimeStr", time.substring(11));
        server.table("balanceLedger").add(row);
    }

    private BigDecimal profit(JSONObject user, String day) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object row : server.select("balanceLedger", "userId", user.getString("userId"))) {
            JSONObject change = (JSONObject) row;
            if ("定期收益".equals(change.getString("changeDesc")) && (day == null || day.equals(change.getString("changeDateStr")))) {
                sum = sum.add(change.getBigDecimal("userMoney"));
            }
        }
        return sum.setScale(2, RoundingMode.HALF_UP);
    }
}
