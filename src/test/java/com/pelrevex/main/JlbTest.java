/*
 * Tests the JinLianBao screens reached from the me tab after login: the overview figures,
 * transfers between wallet and JinLianBao, buying a product and turning it out, and the bill
 * pages. Each test seeds users, jlbOrders or jlbLogs in server.data, drives the screens by clicks
 * and typing, and checks both the shown text and the wallet balance kept in server.data. The
 * overview screen stays alive, so later steps click it again after visiting the screens it
 * started.
 */
package com.pelrevex.main;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.jinlianbao.JLBAssetActivity;
import com.pelrevex.main.jinlianbao.JLBBuyingActivity;
import com.pelrevex.main.jinlianbao.JLBFinancialListActivity;
import com.pelrevex.main.jinlianbao.JinLianBaoActivity;
import com.pelrevex.main.jinlianbao.JlbBillLogListActivity;
import com.pelrevex.main.jinlianbao.ToChangeIntoActivity;
import com.pelrevex.main.jinlianbao.TurnOutActivity;

import org.junit.Test;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JlbTest extends AppTestCase {

    /**
     * Reads the first user straight from server.data, so a put before a click changes what the
     * server sees and a read after a click sees its update.
     */
    private JSONObject user() {
        return server.data.getJSONArray("users").getJSONObject(0);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * JinLianBao from the me tab (its older personal centre, fragment.UserFragment), once logged in.
     */
    private static JinLianBaoActivity openJlb() {
        logIn("13800000001", "abc123");
        MainActivity main = startApp();
        click(main, R.id.tab_me);
        click(main, R.id.jinlianbao_layout);
        return next(main);
    }

    @Test
    public void theOverviewShowsTheServersFiguresAndTransfersInFromTheWallet() {
        // income is simple interest: 1000 at 2.5% for 4 days is 0.27; 300 at 4.5% held 30 days is 1.11
        user().put("jlbAccrued", java.time.LocalDate.now().minusDays(4).toString());
        JSONObject held = new JSONObject();
        held.put("orderId", "1");
        held.put("userId", "1");
        held.put("finProName", "金联宝增利90天");
        held.put("thatTimeRate", new BigDecimal("4.5"));
        held.put("totalMoney", new BigDecimal("300"));
        held.put("surplusMoney", new BigDecimal("300"));
        held.put("profit", BigDecimal.ZERO);
        held.put("startDate", java.time.LocalDate.now().minusDays(30).toString());
        held.put("endDate", java.time.LocalDate.now().plusDays(60).toString());
        held.put("status", "1");
        server.data.getJSONArray("jlbOrders").add(held);
        JinLianBaoActivity jlb = openJlb();
        // Both figures arrive after loading; the rate must come from the held order's 4.5.
        waitFor(() -> !text(jlb, R.id.tv_money).isEmpty() && text(jlb, R.id.jlb_rate).contains("4.5"));
        assertEquals("0.27", text(jlb, R.id.tv_history));
        // The shown money is the 1000 principal plus the 0.27 income.
        assertEquals("1000.27", text(jlb, R.id.tv_money));
        // The profit is read from the same order object put into jlbOrders, which must now carry
        // the 30 days' income.
        assertEquals("1.11", held.getBigDecimal("profit").toPlainString());
        click(jlb, R.id.btn_enter);
        ToChangeIntoActivity in = next(jlb);
        // 600 is refused and 200 accepted; the balance then reads 300, so the wallet held 500
        // before.
        type(in, R.id.to_change_into_money, "600");
        click(in, R.id.btn_zhuanru);
        waitForToast("钱包余额不足");
        type(in, R.id.to_change_into_money, "200");
        click(in, R.id.btn_zhuanru);
        JlbBillLogListActivity bills = next(in);
        clickItem((ListView) bills.findViewById(R.id.lv_collection_list), "转入金联宝");
        assertEquals("300.00", user().getBigDecimal("balance").setScale(2).toPlainString());
        click(jlb, R.id.btn_go);
        TurnOutActivity out = next(jlb);
        type(out, R.id.turnout_money, "100");
        click(out, R.id.btn_next);
        // Turning out 100 returns it to the wallet: 300 + 100 = 400.
        waitFor(() -> "400.00".equals(user().getBigDecimal("balance").setScale(2).toPlainString()));
        // The overview's back button must return to the main screen.
        click(jlb, R.id.top_layout_left);
        assertEquals(MainActivity.class.getName(), shadowOf(jlb).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aProductIsBoughtFromTheListAtItsMinimumAndShowsInTheAssetsThenTurnsOut() {
        JinLianBaoActivity jlb = openJlb();
        click(jlb, R.id.tv_more);
        JLBFinancialListActivity list = next(jlb);
        clickItem((ListView) list.findViewById(R.id.finance_list), "金联宝增利90天");
        JLBBuyingActivity buy = next(list);
        waitFor(() -> text(buy, R.id.title_text).equals("金联宝增利90天"));
        type(buy, R.id.jlb_buy_edit_money, "400");
        // 400 is below the product's minimum, so no order may be created.
        click(buy, R.id.jlb_buy_btn_confirm);
        assertTrue(server.data.getJSONArray("jlbOrders").isEmpty());
        // The minimum is 1000 and the wallet holds 500; the agreement is ticked first.
        type(buy, R.id.jlb_buy_edit_money, "1000");
        click(buy, R.id.jlb_buy_btn_confirm);
        waitForToast("请先同意协议");
        assertTrue(server.data.getJSONArray("jlbOrders").isEmpty());
        click(buy, R.id.jlb_bug_layout_agreement);
        click(buy, R.id.jlb_buy_btn_confirm);
        waitForToast("钱包余额不足");
        // The balance is raised in server.data so the same confirm now passes, leaving 1500 − 1000
        // = 500.
        user().put("balance", 1500);
        click(buy, R.id.jlb_buy_btn_confirm);
        waitForToast("购买成功！");
        assertEquals("500.00", user().getBigDecimal("balance").setScale(2).toPlainString());

        click(jlb, R.id.layout_all_asset);
        JLBAssetActivity assets = next(jlb);
        // The assets screen must show the 1000 just bought as a holding.
        waitFor(() -> text(assets, R.id.jlb_asset_text).startsWith("1000"));
        clickItem((ListView) assets.findViewById(R.id.jlb_asset_list_hold), "金联宝增利90天");

        click(jlb, R.id.btn_go);
        TurnOutActivity out = next(jlb);
        ListView holdings = (ListView) out.findViewById(R.id.trunout_list_view);
        waitFor(() -> withText(holdings, "金联宝增利90天") != null);
        // Turning out the first holding returns its whole 1000, so the wallet goes from 500 back
        // to 1500.
        click(find(item(holdings, 0), R.id.turnout_money_btn));
        JlbBillLogListActivity bills = next(out);
        clickItem((ListView) bills.findViewById(R.id.lv_collection_list), "转出到钱包");
        assertEquals("1500.00", user().getBigDecimal("balance").setScale(2).toPlainString());
        click(jlb, R.id.layout_all_asset);
        JLBAssetActivity after = next(jlb);
        // After the turn-out the product must appear on the history tab instead.
        click(after, R.id.jlb_asset_layout_history);
        clickItem((ListView) after.findViewById(R.id.jlb_asset_list_history), "金联宝增利90天");
    }

    @Test
    public void theBillsPageThroughTransfersInAndShowTheCreditedIncomeOnTheirTab() {
        // Twelve transfer-in logs, amounts 1.00 to 12.00 and ids 101 to 112, give more than the
        // first page holds.
        for (int i = 1; i <= 12; i++) {
            JSONObject log = new JSONObject();
            log.put("financialLogId", String.valueOf(100 + i));
            log.put("userId", "1");
            log.put("changeType", "1");
            log.put("jinlianMoney", i + ".00");
            log.put("changeDesc", "转入" + i);
            log.put("changeTime", "2026-12-01 10:00:00");
            server.data.getJSONArray("jlbLogs").add(log);
        }
        JinLianBaoActivity jlb = openJlb();
        click(jlb, R.id.top_layout_right);
        JlbBillLogListActivity bills = next(jlb);
        ListView list = (ListView) bills.findViewById(R.id.lv_collection_list);
        android.widget.RadioGroup tabs = (android.widget.RadioGroup) bills.findViewById(R.id.rg_nav_content);
        click(withText(tabs, "收益"));
        // The income tab must list the credited 活期收益 entry.
        clickItem(list, "活期收益");
        click(withText(tabs, "转入"));
        // The transfer-in tab first shows ten of the twelve logs.
        waitFor(() -> list.getAdapter().getCount() == 10);
        android.widget.ScrollView scroll = (android.widget.ScrollView) bills.findViewById(R.id.scroll_view);
        // The list sits in a scroll view; once its content is taller than the view, scrolling to
        // the content's bottom precedes clicking 转入1, an entry the test expects to find after that
        // scroll.
        waitFor(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        clickItem(list, "转入1");
    }
}
