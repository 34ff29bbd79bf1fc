package com.pelrevex.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

/**
 * JinLianBao and the prepaid JinLian cards. Each member has a JLB demand balance ("huoqi"), holdings
 * of the fixed-term products bought from the wallet balance, and a bill log (1 in, 2 out, 8 income).
 * Income is simple interest, principal x rate% x days / 365, credited day by day up to yesterday
 * whenever the member's JLB is read: the demand balance at the server's "jlbDemandRate" (its income
 * goes to the demand balance, which can turn it out, but is kept out of the principal), a holding
 * at its product's rate until its term ends, when principal and profit go to the demand balance.
 * Cards are activated with their number and activation password and then spent on orders; vouchers
 * and e-coupons are bound with their number and password and taken off orders at checkout.
 */
class Jlb {
    private final ShopServer server;

    Jlb(ShopServer server) {
        this.server = server;
        server.endpoint("jlb_order/getUserIncomes", p -> {
            JSONObject user = accrue(p.getString("userId"));
            if (user == null) {
                return ShopServer.fail("用户不存在");
            }
            String yesterday = LocalDate.now().minusDays(1).toString();
            JSONObject incomes = new JSONObject();
            incomes.put("wangzhanMoney", money(user, "balance"));
            incomes.put("huoqi", money(user, "huoqi").toPlainString());
            BigDecimal licai = BigDecimal.ZERO;
            for (Object order : holdings(user.getString("userId"), "1")) {
                licai = licai.add(((JSONObject) order).getBigDecimal("surplusMoney"));
            }
            incomes.put("licai", licai);
            incomes.put("yesterDayHuoqi", income(user, "活期收益", yesterday));
            incomes.put("yerstodayLicai", income(user, "理财收益", yesterday));
            incomes.put("hisHuoqi", income(user, "活期收益", null));
            incomes.put("hisLicai", income(user, "理财收益", null));
            return ShopServer.ok(incomes);
        });
        server.endpoint("jlb_order/getAllFinancialProducts", p -> ShopServer.ok(Accounts.page(server.table("jlbProducts"),
                p.getIntValue("pageStart"), p.getIntValue("pageSize"))));
        server.endpoint("jlb_order/getFinancialProd", p -> {
            JSONObject product = server.find("jlbProducts", "financialProId", p.getString("financialProId"));
            return product == null ? ShopServer.fail("产品不存在") : ShopServer.ok(product);
        });
        server.endpoint("jlb_order/insertOrderInfo", p -> {
            JSONObject user = accrue(p.getString("userId"));
            JSONObject product = server.find("jlbProducts", "financialProId", p.getString("proId"));
            BigDecimal amount = p.getBigDecimal("money");
            String today = LocalDate.now().toString();
            if (user == null || product == null || today.compareTo(product.getString("startTime")) < 0 || today.compareTo(product.getString("endTime")) > 0) {
                return ShopServer.fail("产品不在销售期");
            }
            if (amount == null || amount.signum() <= 0 || amount.compareTo(product.getBigDecimal("miAmount")) < 0) {
                return ShopServer.fail("购买金额不能低于" + product.getString("miAmount") + "元");
            }
            amount = amount.setScale(2, RoundingMode.HALF_UP);
            if (amount.compareTo(user.getBigDecimal("balance")) > 0) {
                return ShopServer.fail("钱包余额不足");
            }
            user.put("balance", user.getBigDecimal("balance").subtract(amount));
            JSONObject order = new JSONObject();
            order.put("orderId", server.nextId("jlbOrders", "orderId"));
            order.put("userId", user.getString("userId"));
            order.put("finProName", product.getString("finProName"));
            order.put("thatTimeRate", product.getBigDecimal("fromReturnRate"));
            order.put("totalMoney", amount);
            order.put("surplusMoney", amount);
            order.put("profit", BigDecimal.ZERO);
            order.put("startDate", today);
            order.put("endDate", LocalDate.now().plusDays(product.getIntValue("timeLimit")).toString());
            order.put("status", "1");
            server.table("jlbOrders").add(order);
            return Accounts.reply("购买成功");
        });
        server.endpoint("jlb_order/getUserHoldOrder", p -> orders(p, "1"));
        server.endpoint("jlb_order/getUserOrderHis", p -> orders(p, "2"));
        server.endpoint("jlb_capital/turnInMoney", p -> {
            JSONObject user = accrue(p.getString("userid"));
            BigDecimal amount = amount(p.getString("jinlianmoney"));
            if (user == null || amount == null || amount.signum() <= 0) {
                return ShopServer.fail("转入金额不正确");
            }
            if (amount.compareTo(user.getBigDecimal("balance")) > 0) {
                return ShopServer.fail("钱包余额不足");
            }
            user.put("balance", user.getBigDecimal("balance").subtract(amount));
            user.put("huoqi", money(user, "huoqi").add(amount));
            log(user.getString("userId"), 1, amount, "转入金联宝", LocalDate.now().toString());
            return Accounts.reply("转入成功");
        });
        server.endpoint("jlb_capital/turnOutMoney", p -> {
            JSONObject user = accrue(p.getString("userid"));
            BigDecimal amount = amount(p.getString("jinlianmoney"));
            if (user == null || amount == null || amount.signum() <= 0) {
                return ShopServer.fail("转出金额不正确");
            }
            JSONObject order = server.find("jlbOrders", "orderId", p.getString("orderidStr"));
            String from = "huoqi";
            if (order != null) {
                if (!user.getString("userId").equals(order.getString("userId")) || !"1".equals(order.getString("status"))) {
                    return ShopServer.fail("订单不存在");
                }
                from = "surplusMoney";
            } else {
                order = user;
            }
            if (amount.compareTo(money(order, from)) > 0) {
                return ShopServer.fail("转出金额超过可转出金额");
            }
            order.put(from, money(order, from).subtract(amount));
            user.put("huoqiIncome", money(user, "huoqiIncome").min(money(user, "huoqi"))); // the principal goes out first
            if (from.equals("surplusMoney") && order.getBigDecimal(from).signum() == 0) {
                order.put("status", "2");
            }
            user.put("balance", user.getBigDecimal("balance").add(amount));
            log(user.getString("userId"), 2, amount, "转出到钱包", LocalDate.now().toString());
            return Accounts.reply("转出成功");
        });
        server.endpoint("jlb_capital/selectLogList", p -> {
            accrue(p.getString("userId"));
            JSONArray rows = new JSONArray();
            for (Object row : server.select("jlbLogs", "userId", p.getString("userId"))) {
                if (((JSONObject) row).getString("changeType").equals(p.getString("changeType"))) {
                    rows.add(0, row);
                }
            }
            JSONObject reply = ShopServer.ok(null);
            reply.remove("result");
            reply.put("list", Accounts.page(rows, p.getIntValue("pageStart"), p.getIntValue("pageSize")));
            reply.put("count", rows.size());
            return reply;
        });
        server.endpoint("tdd_jlwcard/findJlzxCardList", p -> {
            JSONArray cards = server.select("cards", "userid", p.getString("userid"));
            JSONObject reply = ShopServer.ok(Accounts.page(cards, p.getIntValue("pageStart"), p.getIntValue("pageSize")));
            reply.put("flag", !cards.isEmpty());
            return reply;
        });
        server.endpoint("tdd_jlwcard/activateCard", p -> {
            JSONObject card = server.find("cards", "cardnumber", p.getString("cardnumber"));
            BigDecimal face = amount(p.getString("cardmoney"));
            if (card == null || !card.getString("initpsd").equals(p.getString("initpsd"))) {
                return ShopServer.fail("卡号或激活密码错误");
            }
            if (!card.getString("userid").isEmpty()) {
                return ShopServer.fail("该卡已被绑定");
            }
            if (face == null || face.compareTo(card.getBigDecimal("cardmoney")) != 0) {
                return ShopServer.fail("卡片金额不正确");
            }
            card.put("userid", p.getString("userid"));
            card.put("cardpaypsd", p.getString("cardpaypsd"));
            card.put("sfz", p.getString("sfz"));
            card.put("state", "1");
            card.put("fee", card.getString("cardmoney"));
            return Accounts.reply("绑定成功");
        });
        server.endpoint("tdd_jlwcard/cardSale", p -> {
            JSONObject order = server.find("orders", "orderId", p.getString("orderId"));
            BigDecimal amount = amount(p.getString("payAmount"));
            if (order == null || !"0".equals(order.getString("payStatus")) || !p.getString("userId").equals(order.getString("buyerId"))
                    || amount == null || amount.compareTo(order.getBigDecimal("orderAmount")) != 0) {
                return ShopServer.fail("订单不存在或已支付");
            }
            JSONArray cards = new JSONArray();
            BigDecimal total = BigDecimal.ZERO;
            for (String number : p.getString("cardNumber").split(",")) {
                JSONObject card = server.find("cards", "cardnumber", number);
                if (card == null || !p.getString("userId").equals(card.getString("userid"))) {
                    return ShopServer.fail("金联卡不可用");
                }
                cards.add(card);
                total = total.add(card.getBigDecimal("fee"));
            }
            if (total.compareTo(amount) < 0) {
                return ShopServer.fail("金联卡余额不足");
            }
            spend(server, cards, amount, order.getString("orderSn"));
            order.put("orderStatus", "1");
            order.put("payStatus", "2");
            order.put("paymentName", "金联卡支付");
            return Accounts.reply("支付成功");
        });
        server.endpoint("tdd_jlwcard/findAllCouponList", p -> {
            JSONArray vouchers = new JSONArray();
            for (Object row : server.select("vouchers", "userid", p.getString("userid"))) {
                if (((JSONObject) row).getBigDecimal("fee").signum() > 0) {
                    vouchers.add(row);
                }
            }
            JSONObject reply = ShopServer.ok(Accounts.page(vouchers, p.getIntValue("pageStart"), p.getIntValue("pageSize")));
            reply.put("flag", !vouchers.isEmpty());
            return reply;
        });
        server.endpoint("tdd_jlwcard/activateCoupon", p -> {
            JSONObject voucher = server.find("vouchers", "cardnumber", p.getString("cardnumber"));
            if (voucher == null || !voucher.getString("initpsd").equals(p.getString("initpsd"))) {
                return ShopServer.fail("券号或密码错误");
            }
            if (!voucher.getString("userid").isEmpty()) {
                return ShopServer.fail("该券已被绑定");
            }
            voucher.put("userid", p.getString("userid"));
            return Accounts.reply("绑定成功");
        });
        server.endpoint("tdd_jlwcard/findJlzxSalesByCardnumber", p -> {
            JSONArray days = new JSONArray();
            for (Object row : server.select("cardSales", "cardnumber", p.getString("cardNumber"))) {
                JSONObject sale = (JSONObject) row;
                String day = sale.getString("orderTime").substring(0, 10);
                JSONObject group = days.isEmpty() ? null : days.getJSONObject(0);
                if (group == null || !group.getString("orderTime").startsWith(day)) {
                    group = new JSONObject();
                    group.put("orderTime", sale.getString("orderTime"));
                    group.put("list", new JSONArray());
                    days.add(0, group);
                }
                group.getJSONArray("list").add(Goods.summary(sale, "orderSn", "payAmount"));
            }
            return ShopServer.ok(Accounts.page(days, p.getIntValue("pageStart"), p.getIntValue("PageSize")));
        });
    }

    /**
     * Takes the amount off the cards in turn, each sale kept in the card's spending history.
     * Returns what the cards could not cover.
     */
    static BigDecimal spend(ShopServer server, JSONArray cards, BigDecimal due, String orderSn) {
        for (Object row : cards) {
            JSONObject card = (JSONObject) row;
            BigDecimal used = card.getBigDecimal("fee").min(due);
            if (used.signum() > 0) {
                card.put("fee", card.getBigDecimal("fee").subtract(used).setScale(2, RoundingMode.HALF_UP).toPlainString());
                due = due.subtract(used);
                JSONObject sale = new JSONObject();
                sale.put("cardnumber", card.getString("cardnumber"));
                sale.put("orderSn", orderSn);
                sale.put("payAmount", used.setScale(2, RoundingMode.HALF_UP).toPlainString());
                sale.put("orderTime", Accounts.now());
                server.table("cardSales").add(sale);
            }
        }
        return due;
    }

    /**
     * The holdings (status 1) or the ended ones (2), rows pageStart to pageSize, counted from 1.
     */
    private JSONObject orders(JSONObject p, String status) {
        accrue(p.getString("userid"));
        JSONArray rows = holdings(p.getString("userid"), status);
        JSONArray page = new JSONArray();
        for (int i = Math.max(p.getIntValue("pageStart"), 1) - 1; i < rows.size() && i < p.getIntValue("pageSize") - 1; i++) {
            page.add(rows.get(i));
        }
        return ShopServer.ok(page);
    }

    private JSONArray holdings(String userId, String status) {
        JSONArray rows = new JSONArray();
        for (Object row : server.select("jlbOrders", "userId", userId)) {
            if (status.equals(((JSONObject) row).getString("status"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Credits the member's income for each day since the last one credited, up to yesterday.
     */
    private JSONObject accrue(String userId) {
        JSONObject user = server.find("users", "userId", userId);
        if (user == null) {
            return null;
        }
        LocalDate today = LocalDate.now();
        LocalDate day = user.containsKey("jlbAccrued") ? LocalDate.parse(user.getString("jlbAccrued")) : today;
        for (; day.isBefore(today); day = day.plusDays(1)) {
            // simple interest: each day the income to date, rounded to cents, less what was credited; the
            // income goes to the demand balance but earns none itself
            BigDecimal principal = money(user, "huoqi").subtract(money(user, "huoqiIncome"));
            BigDecimal exact = (user.containsKey("demandExact") ? user.getBigDecimal("demandExact") : income(user, "活期收益", null))
                    .add(principal.multiply(server.data.getBigDecimal("jlbDemandRate")).divide(new BigDecimal(36500), 10, RoundingMode.HALF_UP));
            user.put("demandExact", exact);
            BigDecimal credit = exact.setScale(2, RoundingMode.HALF_UP).subtract(income(user, "活期收益", null));
            log(userId, 8, credit, "活期收益", day.toString());
            user.put("huoqi", money(user, "huoqi").add(credit));
            user.put("huoqiIncome", money(user, "huoqiIncome").add(credit));
            for (Object row : holdings(userId, "1")) {
                JSONObject order = (JSONObject) row;
                if (day.toString().compareTo(order.getString("startDate")) < 0) {
                    continue;
                }
                long days = java.time.temporal.ChronoUnit.DAYS.between(LocalDate.parse(order.getString("startDate")), day) + 1;
                BigDecimal total = order.getBigDecimal("surplusMoney").multiply(order.getBigDecimal("thatTimeRate"))
                        .multiply(new BigDecimal(days)).divide(new BigDecimal(36500), 2, RoundingMode.HALF_UP);
                log(userId, 8, total.subtract(order.getBigDecimal("profit")), "理财收益", day.toString());
                order.put("profit", total);
                if (day.plusDays(1).toString().compareTo(order.getString("endDate")) >= 0) {
                    user.put("huoqi", money(user, "huoqi").add(order.getBigDecimal("surplusMoney")).add(order.getBigDecimal("profit")));
                    order.put("status", "2");
                }
            }
        }
        user.put("jlbAccrued", today.toString());
        return user;
    }

    private void log(String userId, int type, BigDecimal amount, String desc, String day) {
        if (amount.signum() == 0) {
            return;
        }
        JSONObject log = new JSONObject();
        log.put("financialLogId", server.nextId("jlbLogs", "financialLogId"));
        log.put("userId", userId);
        log.put("changeType", String.valueOf(type));
        log.put("jinlianMoney", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
        log.put("changeDesc", desc);
        log.put("changeTime", day.equals(LocalDate.now().toString()) ? Accounts.now() : day + " 00:00:00");
        server.table("jlbLogs").add(log);
    }

    private BigDecimal income(JSONObject user, String desc, String day) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Object row : server.select("jlbLogs", "userId", user.getString("userId"))) {
            JSONObject log = (JSONObject) row;
            if (desc.equals(log.getString("changeDesc")) && (day == null || log.getString("changeTime").startsWith(day))) {
                sum = sum.add(log.getBigDecimal("jinlianMoney"));
            }
        }
        return sum;
    }

    static BigDecimal money(JSONObject row, String field) {
        BigDecimal value = row.getBigDecimal(field);
        return value == null ? BigDecimal.ZERO : value.setScale(2, RoundingMode.HALF_UP);
    }

    static BigDecimal amount(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
