/*
 * Robolectric tests of the wallet and payment screens against the server's data: balance display,
 * withdrawals gated by the pay password, recharge and bank-card gateways that decline, trade
 * history, and paying an order from the balance. Balance checks read the first users row, which
 * the assertions treat as member 13800000001 with a starting balance of 500, compared as a
 * two-decimal string. Several screens are built straight with Robolectric.buildActivity after
 * logging in rather than reached by clicks. Tests that pay set the static Constants order fields
 * before building the pay screen.
 */
package com.pelrevex.main;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.activity.OrderTabActivity;
import com.pelrevex.main.activity.PayLakalaActivity;
import com.pelrevex.main.activity.SelectPayTypeNewActivity;
import com.pelrevex.main.activity.MyWalletActivity;
import com.pelrevex.main.wallet.AddBankCardActivity;
import com.pelrevex.main.wallet.BankListActivity;
import com.pelrevex.main.wallet.ChargeHistoryActivity;
import com.pelrevex.main.wallet.GetCashActivity;
import com.pelrevex.main.wallet.RechargeActivity;
import com.pelrevex.main.wallet.WalletMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WalletTest extends AppTestCase {

    /**
     * First users row; the assertions treat it as member 13800000001, so the order of the seeded
     * rows matters.
     */
    private JSONObject user() {
        return server.data.getJSONArray("users").getJSONObject(0);
    }

    /**
     * Finds the dialog showing the pay-password prompt, types into its first text field and
     * presses the button with the given label; the label differs by screen ("确定" from the wallet,
     * "立即支付" when paying).
     */
    static void payPassword(String password, String button) {
        View dialog = dialogWith("请输入支付密码");
        firstEdit(dialog).setText(password);
        click(withText(dialog, button));
    }

    /**
     * Depth-first search returning root itself when it is an EditText, else the first EditText
     * among its descendants in child order, or null when there is none.
     */
    private static EditText firstEdit(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        // The instanceof test in the loop condition makes a plain View skip the loop and return
        // null.
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            EditText found = firstEdit(((android.view.ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theWalletFromTheHomeTabShowsTheBalanceAndWithdrawsBehindThePayPassword() {
        logIn("13800000001", "abc123");
        MainActivity main = startApp();
        click(main, R.id.ll_menu_wallet_shouye);
        WalletMainActivity wallet = next(main);
        waitFor(() -> texts(wallet.getWindow().getDecorView()).toString().contains("500"));
        click(wallet, R.id.btn_get_cash);
        // A wrong pay password is refused with a toast and the wallet stays open, so the withdraw
        // button is pressed again for the right one.
        payPassword("000000", "确定");
        waitForToast("支付密码错误");
        click(wallet, R.id.btn_get_cash);
        payPassword("123456", "确定");
        GetCashActivity cash = next(wallet);
        waitFor(() -> texts(cash.getWindow().getDecorView()).toString().contains("500"));
        // 600 exceeds the 500 balance: confirming must be refused without touching the balance.
        type(cash, R.id.wallet_cash_edit_input, "600");
        click(cash, R.id.wallet_cash_btn_confirm);
        // setScale(2) without a rounding mode turns a stored 500 into 500.00 and would throw if
        // the value had more than two decimals.
        assertEquals("500.00", user().getBigDecimal("balance").setScale(2).toPlainString());
        type(cash, R.id.wallet_cash_edit_input, "100");
        click(cash, R.id.wallet_cash_btn_confirm);
        payPassword("123456", "立即支付");
        // Two rows means the withdrawal was added after the existing one, at index 1; 500 − 100
        // leaves 400.00.
        waitFor(() -> server.data.getJSONArray("trades").size() == 2);
        assertEquals("用户提现", server.data.getJSONArray("trades").getJSONObject(1).getString("userNote"));
        assertEquals("400.00", user().getBigDecimal("balance").setScale(2).toPlainString());

        // the next member, who has no pay password, is asked to set one
        logIn("13800000002", "123456");
        // The same MainActivity stays open across the change of login; it is not started again.
        click(main, R.id.ll_menu_wallet_shouye);
        WalletMainActivity second = next(main);
        click(second, R.id.btn_get_cash);
        assertEquals(com.pelrevex.main.wallet.WalletSetPayPwdActivity.class, next(second).getClass());
    }

    @Test
    public void aRechargeIsOrderedUnpaidAndTheGatewayDeclines() {
        logIn("13800000001", "abc123");
        startApp();
        // Built directly rather than navigated to; logIn and startApp still run first.
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        type(recharge, R.id.wallet_recharge_edit_amount, "100");
        click(recharge, R.id.wallet_recharge_btn_send_code);
        waitForToast("银行卡快捷支付暂不可用");
        // The recharge order is written as trade row 1 before the gateway declines, so it stays
        // unpaid ("0") and the balance keeps its 500.00.
        JSONObject order = server.data.getJSONArray("trades").getJSONObject(1);
        assertEquals("用户充值", order.getString("userNote"));
        assertEquals("0", order.getString("isPaid"));
        assertEquals("500.00", user().getBigDecimal("balance").setScale(2).toPlainString());
    }

    @Test
    public void tradeHistoryListsTheRecords() {
        logIn("13800000001", "abc123");
        startApp();
        ChargeHistoryActivity history = Robolectric.buildActivity(ChargeHistoryActivity.class).setup().get();
        // Passes once the listed record's time, kind and status are all shown.
        waitFor(() -> texts(history.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("2026-11-20 09:00:00", "充值", "成功")));
    }

    /**
     * Opens SelectPayTypeNewActivity for the given order id and amount as member 13800000001;
     * callers also set Constants.order_id and order_price to the same values first.
     */
    private SelectPayTypeNewActivity payScreen(String orderId, String money) {
        logIn("13800000001", "abc123");
        startApp();
        return Robolectric.buildActivity(SelectPayTypeNewActivity.class, new Intent().putExtra("orderId", orderId)
                .putExtra("money", money).putExtra("comeFromIntentPay", "4")).setup().get();
    }

    @Test
    public void anOrderIsPaidFromTheBalanceAndThenWaitsToShip() {
        // These fields are static, so they keep these values for later tests too.
        com.pelrevex.main.utils.Constants.order_id = "1";
        com.pelrevex.main.utils.Constants.order_price = "78.00";
        SelectPayTypeNewActivity pay = payScreen("1", "78.00");
        click(pay, R.id.milldle_layout_wallet);
        clickInDialog("确定");
        payPassword("123456", "立即支付");
        // payStatus "2" marks the order paid; 500 − 78.00 leaves 422.00, and the app moves on to
        // the order tabs opened at status 2.
        waitFor(() -> "2".equals(server.data.getJSONArray("orders").getJSONObject(0).getString("payStatus")));
        assertEquals("422.00", user().getBigDecimal("balance").setScale(2).toPlainString());
        OrderTabActivity orders = next(pay);
        assertEquals(2, orders.getIntent().getIntExtra("intentStatus", 0));
        // the trade history shows the rows it knows whole: the payment stays out of it
        ChargeHistoryActivity history = Robolectric.buildActivity(ChargeHistoryActivity.class).setup().get();
        android.view.ViewGroup days = (android.view.ViewGroup) history.findViewById(R.id.ll_charge_history);
        waitFor(() -> texts(days).contains("充值"));
        // After the recharge row appears, a further 300 ms of wall-clock time passes so a late row
        // would also be drawn before the count is checked.
        long settled = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(2, days.getChildCount()); // one day's date and its one row
    }

    @Test
    public void tooSmallABalanceIsRefusedAndGatewaysDecline() {
        // Seeds a balance of 10, below the 78.00 order, so the wallet option is refused.
        user().put("balance", 10);
        com.pelrevex.main.utils.Constants.order_id = "1";
        com.pelrevex.main.utils.Constants.order_price = "78.00";
        SelectPayTypeNewActivity pay = payScreen("1", "78.00");
        click(pay, R.id.milldle_layout_wallet);
        clickInDialog("确定");
        waitForToast("余额不足，请选择其他支付方式");
        // The Alipay choice declines and must leave payStatus at "0"; the Lakala choice instead
        // opens a WebView whose URL carries payType.
        click(pay, R.id.milldle_layout_alipay);
        clickInDialog("确定");
        waitForToast("支付通道暂不可用，订单未支付");
        assertEquals("0", server.data.getJSONArray("orders").getJSONObject(0).getString("payStatus"));
        click(pay, R.id.milldle_layout_lkl);
        clickInDialog("确定");
        PayLakalaActivity lakala = next(pay);
        assertTrue(org.robolectric.Shadows.shadowOf((android.webkit.WebView) find(lakala.getWindow().getDecorView(), R.id.webview))
                .getLastLoadedUrl().contains("payType"));
    }

    @Test
    public void theSecondWalletGatesWithdrawingOnThePayPasswordAndLeadsOn() {
        // Member 13800000002 has no pay password, so withdrawing shows a toast and opens the
        // set-password screen with its walletFlag extra.
        logIn("13800000002", "123456");
        MainActivity main = startApp();
        clickItem((android.widget.GridView) main.findViewById(R.id.gv_shouye_show), "钱包");
        MyWalletActivity wallet = next(main);
        click(wallet, R.id.bt_my_wallet_tixian);
        waitForToast("您还没设置支付密码请先设置支付密码");
        assertEquals("walletFlag", ((com.pelrevex.main.wallet.WalletSetPayPwdActivity) next(wallet)).getIntent().getStringExtra("walletFlag"));

        // Back as member 13800000001, who has a pay password, withdrawing goes to the confirm
        // screen with type "提现".
        logIn("13800000001", "abc123");
        MyWalletActivity own = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        waitFor(() -> texts(own.getWindow().getDecorView()).toString().contains("500"));
        click(own, R.id.bt_my_wallet_tixian);
        com.pelrevex.main.activity.ChongZhiTiXianSureActivity sure = next(own);
        assertEquals("提现", sure.getIntent().getStringExtra("type"));
        next(sure).getClass().equals(GetCashActivity.class);
    }

    @Test
    public void bindingACardGoesThroughTheGatewayWhichDeclinesUnlessApproved() {
        logIn("13800000002", "123456");
        startApp();
        // The controller is kept so the screen can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<AddBankCardActivity> screen = Robolectric.buildActivity(AddBankCardActivity.class).setup();
        AddBankCardActivity add = screen.get();
        type(add, R.id.wallet_bank_edit_user, "李娜");
        type(add, R.id.wallet_bank_edit_identify_id, "11010519491231002X");
        type(add, R.id.wallet_add_edit_phone, "13800000002");
        type(add, R.id.wallet_add_edit_card_num, "6227000000000002");
        click(add, R.id.wallet_add_layout_bank_type);
        BankListActivity banks = next(add);
        clickItem((ListView) banks.findViewById(R.id.select_bank_type_list), "建设银行");
        // Puts the add screen through pause and resume, as on return from the bank list.
        screen.pause().resume();
        click(add, R.id.wallet_add_btn_send_validate);
        waitForToast("银行卡验证暂不可用");
        // Runs main-looper tasks due within the next 61 seconds, so anything the first attempt
        // scheduled has finished before the second.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        // Only card numbers listed in gatewayApprovals pass the gateway; approving this one lets
        // the second request through.
        server.data.getJSONArray("gatewayApprovals").add("6227000000000002");
        click(add, R.id.wallet_add_btn_send_validate);
        // Sending has gone through once the send button is hidden or disabled.
        waitFor(() -> add.findViewById(R.id.wallet_add_btn_send_validate).getVisibility() != View.VISIBLE
                || !add.findViewById(R.id.wallet_add_btn_send_validate).isEnabled());
        type(add, R.id.wallet_add_edit_validate, "123456");
        click(add, R.id.wallet_btn_recharge);
        waitForToast("绑定成功");
        // The new card is bankCards row 1, after the existing row.
        assertEquals("建设银行", server.data.getJSONArray("bankCards").getJSONObject(1).getString("bank_name"));
    }
}
