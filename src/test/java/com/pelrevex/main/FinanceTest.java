package com.pelrevex.main;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.main.activity.FundDetailsActivity;
import com.pelrevex.main.financial.FinancialTabActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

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
}
