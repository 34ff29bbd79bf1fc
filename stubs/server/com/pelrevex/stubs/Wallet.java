package com.pelrevex.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The wallet: each member's balance and trade records, recharge orders, withdrawals, bound bank
 * cards and paying an order from the balance. The outside payers (the JYT quick-pay gateway with its
 * SMS and card-binding steps, Alipay, WeChat, Lakala) are billing services that cannot be had: their
 * stand-in declines, unless a test has put the order or card into "gatewayApprovals".
 */
class Wallet {
    private final ShopServer server;

    Wallet(ShopServer server) {
        this.server = server;
        server.endpoint("tdd_order/addChargeOrder", p -> {
            BigDecimal amount = p.getBigDecimal("amount");
            if (amount == null || amount.signum() <= 0) {
                return ShopServer.fail("充值金额不正确");
            }
            JSONObject record = record(p.getString("userId"), amount, 0, "用户充值");
            JSONObject order = new JSONObject();
            order.put("orderId", record.getString("id"));
            return ShopServer.ok(order);
        });
        server.endpoint("tdd_order/findChargeOrderList", p -> {
            JSONArray rows = new JSONArray();
            for (Object row : server.select("trades", "userId", p.getString("userId"))) {
                // the kinds the app's trade history shows; order payments stay in the ledger only
                if (java.util.Arrays.asList("用户充值", "用户提现", "提现手续费").contains(((JSONObject) row).getString("userNote"))) {
                    rows.add(0, row);
                }
            }
            return ShopServer.ok(Accounts.page(rows, p.getIntValue("pageStart"), p.getIntValue("pageSize")));
        });
        server.endpoint("jlb_withdrawal/insertCashApply", p -> {
            JSONObject user = server.find("users", "userId", p.getString("user_id"));
            BigDecimal amount = p.getBigDecimal("cash_money");
            if (user == null || amount == null || amount.signum() <= 0) {
                return ShopServer.fail("提现金额不正确");
            }
            if (amount.compareTo(user.getBigDecimal("balance")) > 0) {
                return ShopServer.fail("余额不足");
            }
            user.put("balance", user.getBigDecimal("balance").subtract(amount));
            record(user.getString("userId"), amount, 1, "用户提现");
            return Accounts.reply("提现申请已提交");
        });
        server.endpoint("tdd_order/bindCardList", p -> listCard(server.select("bankCards", "userId", p.getString("userId"))));
        server.endpoint("tdd_order/getJytBindCardList", p -> listCard(server.select("bankCards", "userId", p.getString("custNo"))));
        server.endpoint("tdd_order/selectBankInfoList", p -> ShopServer.ok(server.table("banks")));
        server.endpoint("tdd_order/orderPayment", this::orderPayment);
        // The JYT quick-pay gateway: its steps go through only for an order a test has approved.
        server.endpoint("tdd_order/jytBindCard", this::jytOrder);
        server.endpoint("tdd_order/jytPayAfterBindCard", this::jytOrder);
        // No SMS is sent here: the reply only says a code was sent, for any JYT order still
        // pending in jytOrders, whereas a real quick-pay gateway sends the code to the card's
        // mobile.
        server.endpoint("tdd_order/jytPayGetMessage", p -> jytOrders.containsKey(p.getString("jytOrderId"))
                ? Accounts.reply("验证码已发送") : ShopServer.fail("银行卡快捷支付暂不可用"));
        server.endpoint("tdd_order/jytPayRequest", p -> {
            JSONObject order = jytOrders.get(p.getString("jytOrderId"));
            // Any non-empty verifyCode passes, since no code is ever issued to compare against; a
            // real quick-pay confirm checks the SMS code the gateway sent.
            if (order == null || !approved(order.getString("orderId")) || p.getString("verifyCode") == null || p.getString("verifyCode").isEmpty()) {
                return ShopServer.fail("银行卡快捷支付暂不可用");
            }
            if (order.containsKey("name") && server.find("bankCards", "card_num", order.getString("bankCardNo")) == null) {
                bind(order);
            }
            JSONObject payment = new JSONObject();
            payment.put("merOrderId", order.getString("orderId"));
            payment.put("tranAmt", order.getBigDecimal("tranAmount"));
            payment.put("orderType", order.getIntValue("orderType"));
            payment.put("payType", 5);
            JSONObject reply = paid(payment, null);
            if ("Y".equals(reply.getString("rtnType"))) {
                jytOrders.remove(p.getString("jytOrderId"));
                reply.put("jytOrderId", p.getString("jytOrderId"));
            }
            return reply;
        });
        // The binding's SMS step answers the gateway's bind order, which its confirm must name.
        server.endpoint("tdd_order/jytBindCardMessage", p -> {
            if (!approved(p.getString("bankCardNo"))) {
                return ShopServer.fail("银行卡验证暂不可用");
            }
            JSONObject reply = ShopServer.ok(null);
            // The bind order id is not issued by a gateway but built from the card number, so the
            // confirm step can check it by rebuilding the same string.
            reply.put("bindOrderId", "BIND" + p.getString("bankCardNo"));
            return reply;
        });
        server.endpoint("tdd_order/jytBindCardConfirm", p -> {
            String cardNo = p.getString("bankCardNo");
            if (!approved(cardNo) || !("BIND" + cardNo).equals(p.getString("bindOrderId"))) {
                return ShopServer.fail("银行卡验证暂不可用");
            }
            bind(p);
            return Accounts.reply("绑定成功");
        });
        server.endpoint("tdd_jlwcard/countJlzxCardByUserId", p -> {
            JSONObject reply = ShopServer.ok(null);
            reply.remove("result");
            reply.put("count", server.select("cards", "userid", p.getString("userid")).size());
            return reply;
        });
    }

    /** JYT orders waiting for their SMS code, by the gateway's order id. */
    private final java.util.Map<String, JSONObject> jytOrders = new java.util.HashMap<>();

    /**
     * A JYT payment (with binding the card, or by a bound one): the gateway sends its SMS code for
     * an approved order and answers its own order id.
     */
    private Object jytOrder(JSONObject p) {
        if (!approved(p.getString("orderId"))) {
            return ShopServer.fail("银行卡快捷支付暂不可用");
        }
        String jytOrderId = "JYT" + p.getString("orderId");
        jytOrders.put(jytOrderId, p);
        JSONObject reply = Accounts.reply("验证码已发送");
        reply.put("jytOrderId", jytOrderId);
        return reply;
    }

    /** Binds the card of a JYT request (its custNo, bankCardNo, mobile, name, idCardNo, bankCode). */
    private void bind(JSONObject p) {
        JSONObject card = new JSONObject();
        card.put("userId", p.getString("custNo"));
        card.put("card_num", p.getString("bankCardNo"));
        card.put("user_mobile", p.getString("mobile"));
        card.put("user_name", p.getString("name"));
        card.put("id_card_no", p.getString("idCardNo"));
        card.putAll(Goods.summary(server.find("banks", "bank_code", p.getString("bankCode")), "bank_code", "bank_name", "bank_icon", "bank_singlelimit", "bank_daylimit"));
        server.table("bankCards").add(card);
    }

    private boolean approved(String id) {
        return server.data.getJSONArray("gatewayApprovals").contains(id);
    }

    private static JSONObject listCard(JSONArray cards) {
        JSONArray list = new JSONArray();
        for (Object row : cards) {
            JSONObject card = (JSONObject) ((JSONObject) row).clone();
            card.put("bank_card_no", card.getString("card_num"));
            card.put("phone_no", card.getString("user_mobile"));
            list.add(card);
        }
        JSONObject reply = ShopServer.ok(null);
        reply.put("listCard", list);
        return reply;
    }

    /**
     * A trade record of the member: processType 0 recharge, 1 withdrawal, 2 fee, 3 payment.
     */
    private JSONObject record(String userId, BigDecimal amount, int processType, String note) {
        JSONObject record = new JSONObject();
        record.put("id", server.nextId("trades", "id"));
        record.put("userId", userId);
        record.put("amount", amount.setScale(2, RoundingMode.HALF_UP));
        record.put("processType", processType);
        record.put("orderType", processType);
        record.put("userNote", note);
        record.put("isPaid", processType == 0 ? "0" : "1");
        record.put("addTimeStr", Accounts.now());
        server.table("trades").add(record);
        return record;
    }

    /**
     * Paying an order: from the wallet balance (payType 0) after checking it covers the amount, the
     * order is then paid and the payment recorded; any other payer is an outside gateway.
     */
    /** The payers' names by the app's PayType. */
    private static final String[] PAYERS = {"余额支付", "支付宝支付", "微信支付", "金联卡支付", "易宝支付", "快捷支付", "拉卡拉支付"};

    private Object orderPayment(JSONObject p) {
        String orderId = p.getString("merOrderId");
        if (p.getIntValue("payType") == 6) {
            // No Lakala cashier page is opened: the HTML only reports that the channel is
            // unavailable, and the order stays unpaid whatever the test data holds.
            return "<html><body><h3>拉卡拉收银台</h3><p>支付通道暂不可用，订单" + orderId + "未支付。</p></body></html>";
        }
        if (p.getIntValue("payType") != 0) {
            return approved(orderId) ? paid(p, null) : ShopServer.fail("支付通道暂不可用，订单未支付");
        }
        JSONObject user = server.find("users", "userId", p.getString("merUserId"));
        BigDecimal amount = p.getBigDecimal("tranAmt");
        if (user == null || amount == null || amount.signum() <= 0) {
            return ShopServer.fail("支付金额不正确");
        }
        if (amount.compareTo(user.getBigDecimal("balance")) > 0) {
            return ShopServer.fail("余额不足");
        }
        return paid(p, user);
    }

    private JSONObject paid(JSONObject p, JSONObject payer) {
        BigDecimal amount = p.getBigDecimal("tranAmt");
        String orderId = p.getString("merOrderId");
        if (p.getIntValue("orderType") == 0) {
            JSONObject order = server.find("orders", "orderId", orderId);
            if (order == null || !"0".equals(order.getString("payStatus"))) {
                return ShopServer.fail("订单不存在或已支付");
            }
            order.put("orderStatus", "1");
            order.put("payStatus", "2");
            order.put("paymentName", PAYERS[p.getIntValue("payType")]);
        } else if (p.getIntValue("orderType") == 1 && orderId.startsWith("B")) {
            JSONObject refused = Balances.pay(server, orderId, amount);
            if (refused != null) {
                return refused;
            }
        } else if (p.getIntValue("orderType") == 1) {
            JSONObject recharge = server.find("trades", "id", orderId);
            if (recharge == null || !"0".equals(recharge.getString("isPaid"))) {
                return ShopServer.fail("充值订单不存在或已支付");
            }
            recharge.put("isPaid", "1");
            JSONObject user = server.find("users", "userId", recharge.getString("userId"));
            user.put("balance", user.getBigDecimal("balance").add(recharge.getBigDecimal("amount")));
        } else if (p.getIntValue("orderType") == 2) {
            JSONObject contract = server.find("contracts", "contractId", orderId);
            if (contract == null || !"0".equals(contract.getString("contractStatus")) || amount.compareTo(contract.getBigDecimal("surplusMoney")) != 0) {
                return ShopServer.fail("合同不存在或已支付");
            }
            contract.put("contractStatus", "1");
        }
        if (payer != null) {
            payer.put("balance", payer.getBigDecimal("balance").subtract(amount));
            record(payer.getString("userId"), amount, 3, "订单支付");
        }
        return Accounts.reply("支付成功");
    }
}
