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
     * What is left to raise: the product's total less the contracts made on it.
     */
    private BigDecimal remaining(JSONObject product) {
        BigDecimal left = product.getBigDecimal("moneyflow_zamount");
        for (Object row : server.select("contracts", "ygb_moneyflow_id", product.getString("ygb_moneyflow_id"))) {
            left = left.subtract(((JSONObject) row).getBigDecimal("surplusMoney"));
        }
        return left;
    }
}
