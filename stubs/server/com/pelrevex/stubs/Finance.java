package com.pelrevex.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * The finance products: fixed-term products ("moneyflows", each with its raised contracts) and the
 * funds, with the members' fund reservations.
 */
class Finance {
    private final ShopServer server;

    Finance(ShopServer server) {
        this.server = server;
        server.endpoint("ygb_moneyflow/selectHqMoneyFlowListApp", p -> {
            JSONArray rows = new JSONArray();
            for (Object row : server.select("moneyflows", "cp_type", p.getString("cp_type"))) {
                JSONObject product = (JSONObject) ((JSONObject) row).clone();
                product.put("syamount", remaining(product));
                rows.add(product);
            }
            JSONObject reply = ShopServer.ok(Accounts.page(rows, p.getIntValue("pageStart"), p.getIntValue("pageSize")));
            reply.put("count", rows.size());
            return reply;
        });
        server.endpoint("ygb_moneyflow/getMoneyFlowByIdApp", p -> {
            JSONObject product = server.find("moneyflows", "ygb_moneyflow_id", p.getString("ygb_moneyflow_id"));
            if (product == null) {
                return ShopServer.fail("产品不存在");
            }
            JSONObject detail = (JSONObject) product.clone();
            detail.put("syamount", remaining(product));
            detail.put("ymjamount", product.getBigDecimal("moneyflow_zamount").subtract(remaining(product)));
            return ShopServer.ok(detail);
        });
        server.endpoint("ygb_moneyflow/getProAgreeMentByProId", p -> {
            JSONObject product = server.find("moneyflows", "ygb_moneyflow_id", p.getString("ygb_moneyflow_id"));
            return product == null ? "<html><body>产品不存在</body></html>" : "<html><body><h3>金联专享投资协议</h3><p>产品：" + product.getString("moneyflow_name")
                    + "，年化收益率" + product.getString("moneyflow_returnrate") + "%，期限" + product.getString("jctime") + "天，"
                    + product.getString("moneyflow_minamount") + "元起投，到期按本金×年化收益率×天数/365还本付息。</p></body></html>";
        });
        server.endpoint("jlb_contract/lendOutMoneyForContract", p -> {
            JSONObject product = server.find("moneyflows", "ygb_moneyflow_id", p.getString("proId"));
            BigDecimal amount = p.getBigDecimal("money");
            if (product == null || !"1".equals(product.getString("cpstatus"))) {
                return ShopServer.fail("该产品不在销售中");
            }
            if (amount == null || amount.compareTo(product.getBigDecimal("moneyflow_minamount")) < 0) {
                return ShopServer.fail("购买金额不能低于" + product.getString("moneyflow_minamount") + "元");
            }
            if (amount.compareTo(remaining(product)) > 0) {
                return ShopServer.fail("购买金额超过剩余可投金额");
            }
            JSONObject contract = new JSONObject();
            contract.put("contractId", server.nextId("contracts", "contractId"));
            contract.put("userId", p.getString("userId"));
            contract.put("partyA", server.find("users", "userId", p.getString("userId")).getString("realName"));
            contract.put("ygb_moneyflow_id", product.getString("ygb_moneyflow_id"));
            contract.put("contractName", product.getString("moneyflow_name"));
            contract.put("surplusMoney", amount.setScale(2, java.math.RoundingMode.HALF_UP));
            contract.put("returnRate", product.getBigDecimal("moneyflow_returnrate"));
            contract.put("contractCycle", product.getIntValue("jctime"));
            contract.put("contractTime", Accounts.now().substring(0, 10));
            contract.put("endTime", java.time.LocalDate.now().plusDays(product.getIntValue("jctime")).toString());
            contract.put("contractStatus", "0");
            server.table("contracts").add(contract);
            JSONObject reply = Accounts.reply("合同已生成");
            reply.put("merOrderId", contract.getString("contractId"));
            return reply;
        });
        server.endpoint("jlb_contract/updateContract", p -> {
            JSONObject contract = server.find("contracts", "contractId", p.getString("contractId"));
            if (contract == null || !p.getString("contractStatus").equals(contract.getString("contractStatus"))) {
                return ShopServer.fail("合同状态与支付记录不符");
            }
            return Accounts.reply("合同已更新");
        });
        server.endpoint("jlb_contract/InvestRecord", p -> {
            settle();
            JSONArray rows = new JSONArray();
            for (Object row : server.table("contracts")) {
                JSONObject contract = (JSONObject) row;
                if (p.containsKey("productId") ? p.getString("productId").equals(contract.getString("ygb_moneyflow_id")) && !"0".equals(contract.getString("contractStatus"))
                        : p.getString("userId").equals(contract.getString("userId")) && p.getString("contractStatus").equals(contract.getString("contractStatus"))) {
                    rows.add(contract);
                }
            }
            return ShopServer.ok(Accounts.page(rows, p.getIntValue("pageStart"), p.getIntValue("pageSize")));
        });
        server.endpoint("ygb_moneyflow/getHtmlByIdAndType", p -> {
            JSONObject product = server.find("moneyflows", "ygb_moneyflow_id", p.getString("id"));
            return product == null ? "<html><body>产品不存在</body></html>" : "<html><body><h3>" + product.getString("moneyflow_name") + "</h3><p>"
                    + product.getString("1".equals(p.getString("type")) ? "moneyflow_risk" : "moneyflow_introduce") + "</p></body></html>";
        });
        server.endpoint("ygb_moneyflow/selectYgbMoneyFlowPicByYid", p -> {
            JSONArray pictures = new JSONArray();
            for (Object row : server.select("moneyflowPics", "ygbMoneyflowId", p.getString("ygbMoneyflowId"))) {
                if (p.getString("picType").equals(((JSONObject) row).getString("picType"))) {
                    pictures.add(row);
                }
            }
            return ShopServer.ok(pictures);
        });
        server.endpoint("jlb_fund/getAppHtmlByIdAndType", p -> {
            JSONObject fund = server.find("funds", "product_id", p.getString("id"));
            return fund == null ? "<html><body>基金不存在</body></html>" : "<html><body><h3>" + fund.getString("product_name") + "</h3><p>"
                    + fund.getJSONArray("pages").getString(p.getIntValue("type")) + "</p></body></html>";
        });
        server.endpoint("jlb_fund/selectFundList", p -> ShopServer.ok(Accounts.page(server.table("funds"), p.getIntValue("pageStart"), p.getIntValue("pageSize"))));
        server.endpoint("jlb_fund/selectFundDetail", p -> {
            JSONObject fund = server.find("funds", "product_id", p.getString("id"));
            return fund == null ? ShopServer.fail("基金不存在") : ShopServer.ok(fund);
        });
        server.endpoint("jlb_fund/insertFundReserve", p -> {
            JSONObject fund = server.find("funds", "product_id", p.getString("product_id"));
            if (fund == null || !"0".equals(fund.getString("sale_status"))) {
                return ShopServer.fail("该基金暂不接受预约");
            }
            JSONObject reserve = Goods.summary(p, "user_id", "user_name", "product_id", "reserve_product");
            reserve.put("reserveTime", Accounts.now());
            server.table("fundReserves").add(reserve);
            return Accounts.reply("预约成功");
        });
    }

    /**
     * What is left to raise: the product's total less the contracts paid on it.
     */
    private BigDecimal remaining(JSONObject product) {
        BigDecimal left = product.getBigDecimal("moneyflow_zamount");
        for (Object row : server.select("contracts", "ygb_moneyflow_id", product.getString("ygb_moneyflow_id"))) {
            if (!"0".equals(((JSONObject) row).getString("contractStatus"))) {
                left = left.subtract(((JSONObject) row).getBigDecimal("surplusMoney"));
            }
        }
        return left;
    }

    /**
     * A paid contract ends at its end date: its repayment, principal + principal × rate% × days / 365,
     * goes to the member's wallet balance.
     */
    private void settle() {
        for (Object row : server.table("contracts")) {
            JSONObject contract = (JSONObject) row;
            if ("1".equals(contract.getString("contractStatus")) && contract.containsKey("endTime")
                    && contract.getString("endTime").compareTo(java.time.LocalDate.now().toString()) <= 0) {
                BigDecimal principal = contract.getBigDecimal("surplusMoney");
                BigDecimal repay = principal.add(principal.multiply(contract.getBigDecimal("returnRate")).multiply(new BigDecimal(contract.getIntValue("contractCycle")))
                        .divide(new BigDecimal(36500), 2, java.math.RoundingMode.HALF_UP));
                JSONObject user = server.find("users", "userId", contract.getString("userId"));
                user.put("balance", user.getBigDecimal("balance").add(repay));
                contract.put("contractStatus", "2");
            }
        }
    }
}
