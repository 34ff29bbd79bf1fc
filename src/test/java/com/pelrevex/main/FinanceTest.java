package com.pelrevex.main;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.main.activity.FundDetailsActivity;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.activity.BuySuccessActivity;
import com.pelrevex.main.financial.FinancialTabActivity;
import com.pelrevex.main.myfinancial.FinanceHistoryActivity;
import com.pelrevex.main.myfinancial.FinancialBuyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FinanceTest extends AppTestCase {

    @Test
    public void theFinanceTabsFromTheHomeIconListTheProductsAndReserveAFund() {
        logIn("13800000001", "abc123");
        MainActivity main = startApp();
        clickItem((GridView) main.findViewById(R.id.gv_shouye_show), "理财");
        FinancialTabActivity tabs = next(main);
        View page = tabs.getWindow().getDecorView();
        waitFor(() -> withText(page, "银股宝稳健180天") != null);
        click(tabs, R.id.financial_tab_fund);
        ListView funds = (ListView) tabs.findViewById(R.id.financial_fund_list);
        waitFor(() -> withText(funds, "金联成长一号") != null && withText(funds, "金联稳盈二号") != null);
        click(find(item(funds, 0), R.id.btn_go_pay));
        FundDetailsActivity fund = next(tabs);
        waitFor(() -> "金联成长一号".equals(((TextView) fund.findViewById(R.id.tv_fund_details_name)).getText().toString()));
        click(fund, R.id.bt_fund_details_yuyue);
        waitFor(() -> fund.findViewById(R.id.ll_fund_details_succeed).getVisibility() == View.VISIBLE);
        assertEquals("1", server.data.getJSONArray("fundReserves").getJSONObject(0).getString("product_id"));
    }

    @Test
    public void aFixedTermProductIsBoughtFromTheWalletAtItsMinimumAndShowsInTheRecords() {
        server.data.getJSONArray("users").getJSONObject(0).put("balance", 3000);
        logIn("13800000001", "abc123");
        MainActivity main = startApp();
        clickItem((GridView) main.findViewById(R.id.gv_shouye_show), "理财");
        FinancialTabActivity tabs = next(main);
        waitFor(() -> find(tabs.getWindow().getDecorView(), R.id.lv_goods) != null);
        ListView products = (ListView) find(tabs.getWindow().getDecorView(), R.id.lv_goods);
        waitFor(() -> withText(products, "银股宝稳健180天") != null);
        click(find(item(products, 0), R.id.btn_go_pay));
        FinancialBuyActivity buy = next(tabs);
        click(buy, R.id.tv_check_pay_type);
        click(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.relative_qianbao));
        type(buy, R.id.buy_money, "500");
        click(buy, R.id.buy_now_btn);
        waitForToast("购买金额不能低于1000元");
        type(buy, R.id.buy_money, "2000");
        click(buy, R.id.buy_now_btn);
        WalletTest.payPassword("123456", "立即支付");
        BuySuccessActivity done = next(buy);
        JSONObject contract = server.data.getJSONArray("contracts").getJSONObject(0);
        assertEquals("1", contract.getString("contractStatus"));
        assertEquals("1000.00", server.data.getJSONArray("users").getJSONObject(0).getBigDecimal("balance").setScale(2).toPlainString());
        click(done, R.id.btn_iv__back);
        FinanceHistoryActivity records = next(done);
        ListView rows = (ListView) records.findViewById(R.id.wallet_history_list);
        waitFor(() -> withText(rows, "银股宝稳健180天") != null);
        // The app's repayment: 2000 + 2000 x 7.5% x 180 / 365.
        assertEquals("2073.97", ((TextView) find(item(rows, 0), R.id.finance_history_repay)).getText().toString());
    }
}
