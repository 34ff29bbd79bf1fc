/*
 * Drives the finance screens under Robolectric against the shared `server.data` JSON. This covers
 * fixed-term products and their paging, fund reservation, buying by wallet or bank card behind the
 * pay password, contract records and repayment, the product summary and detail pages, vouchers and
 * e-coupons on an order, and balance management. Tests seed arrays such as "contracts",
 * "moneyflows" and "balanceApplications", act through the views, and then assert on both the view
 * text and the server rows. `financeTabs` opens the tabs from the home icon grid, and `row` climbs
 * from a matching text to its list row so that buttons in that row can be tapped.
 */
package com.pelrevex.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.main.activity.FundDetailsActivity;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.activity.BandDaiJinQuanActivity;
import com.pelrevex.main.activity.BuySuccessActivity;
import com.pelrevex.main.activity.CommonProjectHtmlActivity;
import com.pelrevex.main.activity.DaiJinJuanActivity;
import com.pelrevex.main.activity.MyWalletActivity;
import com.pelrevex.main.activity.OrderProveActivity;
import com.pelrevex.main.activity.ProblemIntroductionHtmlActivity;
import com.pelrevex.main.activity.ProjectDetailsActivity;
import com.pelrevex.main.activity.RelatePicdActivity;
import com.pelrevex.main.activity.ReservationSuccessActivity;
import com.pelrevex.main.activity.TouZiJiLuActivity;
import com.pelrevex.main.amountmanage.AmountApplyActivity;
import com.pelrevex.main.amountmanage.AmountDetailActivity;
import com.pelrevex.main.activity.SelectPayTypeNewActivity;
import com.pelrevex.main.amountmanage.AmountManageActivity;
import com.pelrevex.main.wallet.PaySucceedActivity;
import com.pelrevex.main.amountmanage.AmountToDemandActivity;
import com.pelrevex.main.amountmanage.AmountToFixDateActivity;
import com.pelrevex.main.amountmanage.UserRechargeActivity;
import com.pelrevex.main.amountmanage.WithdrawalsActivity;
import com.pelrevex.main.financial.FinancialTabActivity;
import com.pelrevex.main.myfinancial.FinanceHistoryActivity;
import com.pelrevex.main.myfinancial.FinancialDetailActivity_FuYuBao;
import com.pelrevex.main.myfinancial.FinancialListDetailActivity;
import com.pelrevex.main.myfinancial.FinancialProtoclActivity;
import com.pelrevex.main.myfinancial.FinancialBuyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FinanceTest extends AppTestCase {

    /** The finance tabs from the home icon row, once the fixed-term products are listed. */
    private static FinancialTabActivity financeTabs() {
        MainActivity main = startApp();
        clickItem((GridView) main.findViewById(R.id.gv_shouye_show), "理财");
        FinancialTabActivity tabs = next(main);
        // Only waits for the product list view to exist. Callers wait for its rows themselves.
        waitFor(() -> find(tabs.getWindow().getDecorView(), R.id.lv_goods) != null);
        return tabs;
    }

    private static View row(ListView list, String text) {
        // `withText` gives the deepest matching view. When the text is absent it gives null, and
        // the loop below then throws a NullPointerException.
        View row = withText(list, text);
        // Climbs until the parent is the list, which leaves the list's direct child: the whole
        // row.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void theFinanceTabsFromTheHomeIconListTheProductsPageOnAndReserveAFund() {
        for (int i = 0; i < 10; i++) { // more products than a page
            // Each copy of product index 1 gets its own id (10 to 19) and name, giving more
            // products than fit on one page.
            JSONObject product = (JSONObject) server.data.getJSONArray("moneyflows").getJSONObject(1).clone();
            product.put("ygb_moneyflow_id", String.valueOf(10 + i));
            product.put("moneyflow_name", "银股宝" + i);
            server.data.getJSONArray("moneyflows").add(product);
        }
        logIn("13800000001", "abc123");
        FinancialTabActivity tabs = financeTabs();
        View page = tabs.getWindow().getDecorView();
        waitFor(() -> withText(page, "银股宝稳健180天") != null);
        assertEquals(true, withText(page, "180天") != null && withText(page, "360天") != null);
        ListView products = (ListView) find(page, R.id.lv_goods);
        // The first page holds 10 products. Scrolling the scroll view to its bottom fetches the
        // next page, which brings the count to 12.
        assertEquals(10, products.getCount());
        find(page, R.id.scroll_view).scrollTo(0, 100000);
        waitFor(() -> products.getCount() == 12);
        click(tabs, R.id.financial_tab_fund);
        ListView funds = (ListView) tabs.findViewById(R.id.financial_fund_list);
        waitFor(() -> withText(funds, "金联成长一号") != null && withText(funds, "金联稳盈二号") != null);
        click(find(item(funds, 0), R.id.btn_go_pay));
        FundDetailsActivity fund = next(tabs);
        waitFor(() -> "金联成长一号".equals(((TextView) fund.findViewById(R.id.tv_fund_details_name)).getText().toString()));
        click(fund, R.id.ll_fund_details_advantage);
        CommonProjectHtmlActivity advantages = next(fund);
        // The advantages page loads the fund's HTML with id 1 and type 0.
        assertEquals(true, shadowOf((android.webkit.WebView) advantages.findViewById(R.id.html_webview)).getLastLoadedUrl()
                .contains("jlb_fund/getAppHtmlByIdAndType.html?key={id:1,type:0}"));
        click(advantages, R.id.financial_now_apply__btn1);
        assertEquals(ReservationSuccessActivity.class, next(advantages).getClass());
        click(fund, R.id.bt_fund_details_yuyue);
        waitFor(() -> fund.findViewById(R.id.ll_fund_details_succeed).getVisibility() == View.VISIBLE);
        // Reserving adds a second "fundReserves" row for product 1, and the success panel becomes
        // visible.
        assertEquals("1", server.data.getJSONArray("fundReserves").getJSONObject(1).getString("product_id"));
        com.pelrevex.main.wallet.WalletMainActivity wallet = Robolectric.buildActivity(com.pelrevex.main.wallet.WalletMainActivity.class).setup().get();
        clickItem((ListView) wallet.findViewById(R.id.wallet_main_list), "理财");
        // Only the start request is checked here. No activity is launched from the wallet list.
        assertEquals(FinancialTabActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFixedTermProductIsBoughtFromTheWalletAtItsMinimumAndShowsInTheRecords() {
        // A balance of 3000 covers the 2000 wallet purchase and leaves 1000.00.
        server.data.getJSONArray("users").getJSONObject(0).put("balance", 3000);
        logIn("13800000001", "abc123");
        FinancialTabActivity tabs = financeTabs();
        ListView products = (ListView) find(tabs.getWindow().getDecorView(), R.id.lv_goods);
        waitFor(() -> withText(products, "银股宝稳健180天") != null);
        click(find(item(products, 0), R.id.btn_go_pay));
        FinancialBuyActivity buy = next(tabs);
        // By the bound card the gateway stand-in declines, and the contract stays unpaid.
        type(buy, R.id.buy_money, "2000");
        click(buy, R.id.wallet_add_btn_send_validate);
        waitForToast("银行卡快捷支付暂不可用");
        // The failed code request leaves the first contract at status "0".
        assertEquals("0", server.data.getJSONArray("contracts").getJSONObject(0).getString("contractStatus"));
        click(buy, R.id.tv_check_pay_type);
        // The pay-type choice appears in a popup window, found as the application's latest popup.
        // This row switches payment to the wallet.
        click(find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), R.id.relative_qianbao));
        click(buy, R.id.tv_buy_agreement_btn);
        FinancialProtoclActivity agreement = next(buy);
        // The agreement text passed in the extra carries the product name and its 7.5% rate.
        assertEquals(true, agreement.getIntent().getStringExtra("financialProtocl").contains("银股宝稳健180天，年化收益率7.5%"));
        type(buy, R.id.buy_money, "500");
        click(buy, R.id.buy_now_btn);
        // 500 is below the product's 1000 minimum, so nothing is bought.
        waitForToast("购买金额不能低于1000元");
        type(buy, R.id.buy_money, "2000");
        click(buy, R.id.buy_now_btn);
        WalletTest.payPassword("123456", "立即支付");
        BuySuccessActivity done = next(buy);
        // The paid purchase is the second contract, and its status becomes "1".
        JSONObject contract = server.data.getJSONArray("contracts").getJSONObject(1);
        assertEquals("1", contract.getString("contractStatus"));
        // `setScale(2)` makes a stored 1000 compare as "1000.00": 3000 − 2000.
        assertEquals("1000.00", server.data.getJSONArray("users").getJSONObject(0).getBigDecimal("balance").setScale(2).toPlainString());
        click(done, R.id.btn_iv__back);
        FinanceHistoryActivity records = next(done);
        ListView rows = (ListView) records.findViewById(R.id.wallet_history_list);
        waitFor(() -> withText(rows, "银股宝稳健180天") != null);
        // The app's repayment: 2000 + 2000 x 7.5% x 180 / 365.
        assertEquals("2073.97", ((TextView) find(item(rows, 0), R.id.finance_history_repay)).getText().toString());

        // once a test approves the next contract, every gateway step goes through and the card pays it
        click(find(item(products, 0), R.id.btn_go_pay));
        FinancialBuyActivity byCard = next(tabs);
        // Without this entry, the code request fails as it did earlier. With it, the code is sent
        // and the card payment goes through.
        server.data.getJSONArray("gatewayApprovals").add("3");
        type(byCard, R.id.buy_money, "1000");
        click(byCard, R.id.wallet_add_btn_send_validate);
        waitForToast("验证码已经发送到您的手机，请注意查收");
        type(byCard, R.id.wallet_add_edit_validate, "123456");
        click(byCard, R.id.buy_now_btn);
        WalletTest.payPassword("123456", "立即支付");
        assertEquals(BuySuccessActivity.class, next(byCard).getClass());
        // The card purchase is the third contract, and it is marked paid.
        assertEquals("1", server.data.getJSONArray("contracts").getJSONObject(2).getString("contractStatus"));
    }

    /**
     * PaySucceedActivity, from the only screen that starts it: the pay screen with the extras
     * FinancialBuyActivity.userIsAuth gives it (nothing calls that method).
     */
    @Test
    public void aContractPaidOnThePayScreenLeadsToPaySucceedAndTheRecords() {
        server.data.getJSONArray("users").getJSONObject(0).put("balance", 3000);
        logIn("13800000001", "abc123");
        startApp();
        // These extras put the pay screen into its financial-purchase mode for product 1 at 2000.
        SelectPayTypeNewActivity pay = Robolectric.buildActivity(SelectPayTypeNewActivity.class, new Intent()
                .putExtra("financialBuyFlag", "financialBuyFlag").putExtra("money", "2000").putExtra("proId", "1")
                .putExtra("comeFromIntentPay", "2")).setup().get();
        click(pay, R.id.milldle_layout_wallet);
        clickInDialog("确定");
        WalletTest.payPassword("123456", "立即支付");
        PaySucceedActivity done = next(pay);
        assertEquals("1", server.data.getJSONArray("contracts").getJSONObject(0).getString("contractStatus"));
        // As in the wallet purchase, 3000 − 2000 leaves 1000.00 and the first contract is paid.
        assertEquals("1000.00", server.data.getJSONArray("users").getJSONObject(0).getBigDecimal("balance").setScale(2).toPlainString());
        // a contract whose term ended yesterday is repaid and moves to 已结束
        JSONObject ended = new JSONObject();
        ended.put("contractId", "9");
        ended.put("userId", "1");
        ended.put("ygb_moneyflow_id", "2");
        ended.put("contractName", "银股宝进取360天");
        ended.put("surplusMoney", 2000);
        ended.put("returnRate", 7.5);
        ended.put("contractCycle", 180);
        // Dates are relative to today, so the contract ended yesterday whenever the test runs.
        ended.put("contractTime", java.time.LocalDate.now().minusDays(181).toString());
        ended.put("endTime", java.time.LocalDate.now().minusDays(1).toString());
        ended.put("contractStatus", "1");
        server.data.getJSONArray("contracts").add(ended);
        click(done, R.id.invest_button);
        FinanceHistoryActivity records = next(done);
        ListView rows = (ListView) records.findViewById(R.id.wallet_history_list);
        waitFor(() -> withText(rows, "银股宝稳健180天") != null);
        // The ended contract is absent from the default list, and tapping `btn_done` shows it.
        assertEquals(null, withText(rows, "银股宝进取360天"));
        click(records, R.id.btn_done);
        waitFor(() -> withText(rows, "银股宝进取360天") != null);
        assertEquals("2073.97", ((TextView) find(item(rows, 0), R.id.finance_history_repay)).getText().toString());
        // The repayment of 2000 + 73.97 returns to the balance: 1000.00 + 2073.97 = 3073.97.
        assertEquals("3073.97", server.data.getJSONArray("users").getJSONObject(0).getBigDecimal("balance").setScale(2).toPlainString());
    }

    @Test
    public void theMeTabOpensTheFinanceTabsAndTheInvestmentRecords() {
        logIn("13800000001", "abc123");
        MainActivity main = startApp();
        // Waits for the home list to load before switching to the "me" tab.
        waitFor(() -> ((ListView) main.findViewById(R.id.lv_shouye_show_hotresult)).getCount() > 1);
        click(main, R.id.tab_me);
        GridView icons = (GridView) main.findViewById(R.id.user_category_list2);
        clickItem(icons, "我的理财");
        // Checks only which activity would start, so the same `main` can be used again for the
        // second icon.
        assertEquals(FinancialTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        clickItem(icons, "投资记录");
        assertEquals(FinanceHistoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void buyingWantsABoundCardFirst() {
        // This user has no bound bank card, so buying is blocked by a dialog that leads to the
        // add-card screen.
        logIn("13800000002", "123456");
        FinancialTabActivity tabs = financeTabs();
        ListView products = (ListView) find(tabs.getWindow().getDecorView(), R.id.lv_goods);
        click(find(item(products, 0), R.id.btn_go_pay));
        dialogWith("未绑卡，请先绑卡!");
        clickInDialog("确定");
        assertEquals(com.pelrevex.main.financial.AddBankCardForFinaciActivity.class, next(tabs).getClass());
    }

    @Test
    public void aProductsSummaryAndDetailShowWhatIsLeftToRaiseAndItsInvestments() throws Exception {
        // A paid contract of 250,000 on product 1 by another user. It is what the summary,
        // progress and investment list count.
        JSONObject paid = new JSONObject();
        paid.put("contractId", "1");
        paid.put("userId", "2");
        paid.put("partyA", "李娜");
        paid.put("ygb_moneyflow_id", "1");
        paid.put("contractName", "银股宝稳健180天");
        paid.put("surplusMoney", 250000);
        paid.put("returnRate", 7.5);
        paid.put("contractTime", "2026-12-02");
        paid.put("contractStatus", "1");
        server.data.getJSONArray("contracts").add(paid);
        server.data.getJSONArray("moneyflows").getJSONObject(0).put("moneyflow_returnrate", "8.2");
        logIn("13800000001", "abc123");
        FinancialTabActivity tabs = financeTabs();
        ListView products = (ListView) find(tabs.getWindow().getDecorView(), R.id.lv_goods);
        clickItem(products, 0);
        FinancialListDetailActivity summary = next(tabs);
        // The product raises 1,000,000.00, so 1,000,000 − 250,000 leaves 750,000, and 250,000 /
        // 1,000,000 shows as 25% on the detail page.
        assertEquals("750,000元", ((TextView) summary.findViewById(R.id.surplus_investment)).getText().toString());
        click(summary, R.id.surplus_investment_layout);
        ProjectDetailsActivity project = next(summary);
        waitFor(() -> withText(project.findViewById(R.id.project_listView), "1,000,000.00元") != null);
        click(project, R.id.project_radiobutton1);
        // Investor names appear masked after their first character.
        waitFor(() -> withText(project.findViewById(R.id.project_radio_frame), "李*") != null);
        // the project's figures may come back after the screen was left for another; its tabs work on return
        org.robolectric.android.controller.ActivityController<ProjectDetailsActivity> left = Robolectric.buildActivity(ProjectDetailsActivity.class, project.getIntent());
        answerLate("ygb_moneyflow/getMoneyFlowByIdApp", () -> left.setup().pause().saveInstanceState(new android.os.Bundle()).stop());
        left.restart().resume();
        click(left.get(), R.id.project_radiobutton1);
        waitFor(() -> withText(left.get().findViewById(R.id.project_radio_frame), "李*") != null);
        // buying from the summary goes through the real-name and card checks to the buy screen
        click(summary, R.id.financial_now_buy_btn);
        FinancialBuyActivity fromSummary = next(summary);
        // The summary's buy path passes the bound card's details, which contain "62".
        assertEquals(true, fromSummary.getIntent().getStringExtra("bankInfo").contains("62"));
        click(find(item(products, 0), R.id.line_info));
        FinancialDetailActivity_FuYuBao detail = next(tabs);
        waitFor(() -> "银股宝稳健180天".equals(((TextView) detail.findViewById(R.id.fuyubao_name)).getText().toString()));
        assertEquals("25%", ((TextView) detail.findViewById(R.id.fuyubao_surplus_jindu_value)).getText().toString());
        assertEquals("7.2", ((TextView) detail.findViewById(R.id.fuyubao_annual_yield)).getText().toString());
        click(detail, R.id.fuyubao_now_purchase_btn);
        FinancialBuyActivity fromDetail = next(detail);
        assertEquals("银股宝稳健180天", fromDetail.getIntent().getStringExtra("financialName"));
        // The buy screen's hint states the 1000 minimum.
        assertEquals("1000元起投,请输入金额", ((TextView) fromDetail.findViewById(R.id.buy_money)).getHint().toString());
        click(detail, R.id.rl_wind_control_problem_touzi);
        TouZiJiLuActivity investments = next(detail);
        waitFor(() -> withText(investments.findViewById(R.id.lv_tou_zi_ji_lu), "李*") != null);
        click(detail, R.id.product_introduction_rel);
        ProblemIntroductionHtmlActivity introduction = next(detail);
        String page = shadowOf((android.webkit.WebView) introduction.findViewById(R.id.html_webview)).getLastLoadedUrl();
        // The introduction page is loaded for product 1 with type 0.
        assertEquals(true, page.contains("ygb_moneyflow/getHtmlByIdAndType.html?key={id:1,+type:0}"));
        click(detail, R.id.wind_control_problem_rel);
        RelatePicdActivity pictures = next(detail);
        GridView company = (GridView) pictures.findViewById(R.id.qiyeGridView);
        waitFor(() -> withText(company, "营业执照") != null && withText(pictures.findViewById(R.id.homeGridView), "抵押房产") != null);
        click(find(item(company, 0), R.id.iv_items));
        // Tapping the first company picture opens a viewer with that picture's path in the "url"
        // extra.
        assertEquals("images/finance/1_license.png", next(pictures).getIntent().getStringExtra("url"));
    }

    @Test
    public void vouchersAreBoundFromTheWalletAndAVoucherAndAnECouponComeOffAnOrder() {
        logIn("13800000001", "abc123");
        MainActivity main = startApp();
        clickItem((GridView) main.findViewById(R.id.gv_shouye_show), "钱包");
        MyWalletActivity wallet = next(main);
        click(wallet, R.id.ll_my_wallet_voucher);
        DaiJinJuanActivity vouchers = next(wallet);
        waitFor(() -> withText(vouchers.findViewById(R.id.lv_dai_jin_quan_show), "NO:71000001") != null
                && withText(vouchers.findViewById(R.id.lv_dai_jin_quan_dainzi), "满50元可用") != null);
        click(vouchers, R.id.tv_dai_jin_quan_bang);
        BandDaiJinQuanActivity bind = next(vouchers);
        type(bind, R.id.et_band_dai_jin_quan_no, "71000002");
        type(bind, R.id.et_band_dai_jin_quan_password, "000000");
        click(bind, R.id.tv_band_dai_jin_quan_band);
        // Password 000000 is refused. 710002 then binds voucher 71000002.
        waitForToast("券号或密码错误");
        type(bind, R.id.et_band_dai_jin_quan_password, "710002");
        click(bind, R.id.tv_band_dai_jin_quan_band);
        waitForToast("绑定成功");

        cartLine("1", "151", 2);
        OrderProveActivity prove = Robolectric.buildActivity(OrderProveActivity.class, new Intent()
                .putExtra("recIdStr", "1").putExtra("total_price", "116.00").putExtra("total_number", "2")).setup().get();
        waitFor(() -> texts(prove.getWindow().getDecorView()).contains("张伟"));
        click(prove, R.id.ll_user_order_prove_quan);
        // Captured before `next`, so the picker's choice can be returned to the order screen.
        Intent pick = shadowOf(prove).peekNextStartedActivityForResult().intent;
        DaiJinJuanActivity picker = next(prove);
        ListView own = (ListView) picker.findViewById(R.id.lv_dai_jin_quan_show);
        ListView coupons = (ListView) picker.findViewById(R.id.lv_dai_jin_quan_dainzi);
        waitFor(() -> withText(own, "NO:71000001") != null && withText(coupons, "满50元可用") != null);
        click(find(item(own, 0), R.id.iv_dai_jin_quan_item_select));
        // Both pickers are used together: the first voucher and the first e-coupon.
        click(find(item(coupons, 0), R.id.iv_dian_zi_quan_item_select));
        click(picker, R.id.tv_dai_jin_quan_sure);
        shadowOf(prove).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        click(prove, R.id.btn_pay_order);
        next(prove);
        // 116.00 less the voucher's 20.00 and the e-coupon's 10.
        assertEquals("86.00", server.data.getJSONArray("orders").getJSONObject(3).getString("orderAmount"));
    }

    @Test
    public void balanceManagementRechargesFromTheWalletWithdrawsAndMovesBetweenBalances() {
        JSONObject user = server.data.getJSONArray("users").getJSONObject(0);
        // Two unpaid applications of 30.00 and 20.00 are seeded, so one can be paid and one
        // cancelled later.
        for (String[] unpaid : new String[][]{{"90", "30.00"}, {"91", "20.00"}}) {
            JSONObject application = new JSONObject();
            application.put("idStr", unpaid[0]);
            application.put("logId", "B" + unpaid[0]);
            application.put("userId", "1");
            application.put("amount", unpaid[1]);
            application.put("orderType", "0");
            application.put("isPaid", "0");
            application.put("addDateStr", "2026-12-01");
            application.put("addTimeStr", "10:00:00");
            server.data.getJSONArray("balanceApplications").add(application);
        }
        logIn("13800000001", "abc123");
        MainActivity main = startApp();
        click(main, R.id.tab_me);
        click(main, R.id.amount_manage_layout);
        AmountManageActivity manage = next(main);
        waitFor(() -> ((TextView) manage.findViewById(R.id.death_balance)).getText().toString().contains("1000.00"));
        click(manage, R.id.user_recharge_layout);
        UserRechargeActivity recharge = next(manage);
        type(recharge, R.id.recharge_money, "100");
        type(recharge, R.id.recharge_remark, "充值");
        click(recharge, R.id.confirm_recharge);
        WalletTest.payPassword("123456", "立即支付");
        // The recharge is the third application. Once it is paid, the balance stands at 400.00.
        waitFor(() -> "1".equals(server.data.getJSONArray("balanceApplications").getJSONObject(2).getString("isPaid")));
        assertEquals("400.00", user.getBigDecimal("balance").setScale(2).toPlainString());

        click(manage, R.id.user_withdrawals_layout);
        WithdrawalsActivity withdraw = next(manage);
        type(withdraw, R.id.input_frozen_money, "5000");
        type(withdraw, R.id.with_drawals_remark_edt, "提现");
        click(withdraw, R.id.with_drawals_submit_btn);
        // 5000 exceeds what is available, so no withdrawal is made.
        waitForToast("可用余额不足");
        type(withdraw, R.id.input_frozen_money, "50");
        click(withdraw, R.id.with_drawals_submit_btn);
        AmountApplyActivity applications = next(withdraw);
        // Withdrawing 50 raises the balance from 400.00 to 450.00.
        assertEquals("450.00", user.getBigDecimal("balance").setScale(2).toPlainString());
        ListView rows = (ListView) applications.findViewById(R.id.lv_apply_detail_list);
        waitFor(() -> withText(rows, "￥30.00元") != null && withText(rows, "￥20.00元") != null);
        click(find(row(rows, "￥30.00元"), R.id.amount_apply_operate_pay));
        WalletTest.payPassword("123456", "立即支付");
        waitFor(() -> "1".equals(server.data.getJSONArray("balanceApplications").getJSONObject(0).getString("isPaid")));
        // A fresh screen reloads the application states after the payment.
        AmountApplyActivity again = Robolectric.buildActivity(AmountApplyActivity.class).setup().get();
        ListView listed = (ListView) again.findViewById(R.id.lv_apply_detail_list);
        waitFor(() -> withText(listed, "￥30.00元") != null);
        // A paid row shows its completed label and no pay button. An unpaid row shows the
        // opposite.
        assertEquals(true, withText(row(listed, "￥30.00元"), "已完成") != null && withText(row(listed, "￥30.00元"), "付款") == null);
        assertEquals(true, withText(row(listed, "￥20.00元"), "付款") != null && withText(row(listed, "￥20.00元"), "已完成") == null);
        click(find(row(rows, "￥20.00元"), R.id.amount_apply_operate_cancel));
        // Cancelling removes the 20.00 application, leaving three rows. At 420.00 the balance
        // reflects the 30.00 paid from 450.00.
        waitFor(() -> server.data.getJSONArray("balanceApplications").size() == 3);
        assertEquals("420.00", user.getBigDecimal("balance").setScale(2).toPlainString());

        click(manage, R.id.to_fix_date_layout);
        AmountToFixDateActivity toFixed = next(manage);
        type(toFixed, R.id.input_frozen_money, "100");
        type(toFixed, R.id.input_with_drawals_year, "1");
        type(toFixed, R.id.with_drawals_remark_edt, "定期");
        click(toFixed, R.id.with_drawals_submit_btn);
        AmountDetailActivity ledger = next(toFixed);
        waitFor(() -> withText(ledger.getWindow().getDecorView(), "-100.00元") != null);
        // Moving 100 to fixed term adds it to `frozenmoney`, giving 1100.00, and the ledger shows
        // −100.00.
        assertEquals("1100.00", user.getBigDecimal("frozenmoney").setScale(2).toPlainString());

        click(manage, R.id.to_current_date_layout);
        AmountToDemandActivity toCurrent = next(manage);
        type(toCurrent, R.id.input_frozen_money, "5000");
        click(toCurrent, R.id.with_drawals_submit_btn);
        type(toCurrent, R.id.input_frozen_money, "100");
        click(toCurrent, R.id.with_drawals_submit_btn);
        next(toCurrent);
        // Only the second move was taken.
        assertEquals("1000.00", user.getBigDecimal("frozenmoney").setScale(2).toPlainString());

        // 18 applications and 18 ledger rows come 15 to a page, the next page at the bottom
        for (int i = 0; i < 15; i++) {
            // Three applications remain, so 3 + 15 copies give 18: one full page of 15 plus 3.
            JSONObject application = (JSONObject) server.data.getJSONArray("balanceApplications").getJSONObject(0).clone();
            application.put("idStr", "7" + i);
            server.data.getJSONArray("balanceApplications").add(application);
        }
        com.alibaba.fastjson.JSONArray changes = server.data.getJSONArray("balanceLedger");
        // Copies the last ledger row until user 1 has 18 rows. This loop ends only when that last
        // row belongs to user 1.
        while (changes.stream().filter(row -> "1".equals(((JSONObject) row).getString("userId"))).count() < 18) {
            changes.add(changes.getJSONObject(changes.size() - 1).clone());
        }
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(AmountApplyActivity.class, AmountDetailActivity.class)) {
            android.app.Activity paged = Robolectric.buildActivity(screen).setup().get();
            ListView list = (ListView) paged.findViewById(screen == AmountApplyActivity.class ? R.id.lv_apply_detail_list : R.id.lv_amount_detail_list);
            // Each screen shows 15 rows first. Scrolling to the bottom loads the remaining 3.
            waitFor(() -> list.getCount() == 15);
            paged.findViewById(R.id.scroll_view).scrollTo(0, 100000);
            waitFor(() -> list.getCount() == 18);
        }
    }
}
