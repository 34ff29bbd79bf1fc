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
import com.pelrevex.main.wallet.ChargeHistoryActivity;
import com.pelrevex.main.wallet.GetCashActivity;
import com.pelrevex.main.wallet.RechargeActivity;
import com.pelrevex.main.wallet.WalletMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WalletTest extends AppTestCase {

    private JSONObject user() {
        return server.data.getJSONArray("users").getJSONObject(0);
    }

    private static void payPassword(String password, String button) {
        View dialog = dialogWith("请输入支付密码");
        firstEdit(dialog).setText(password);
        click(withText(dialog, button));
    }

    private static EditText firstEdit(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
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
        payPassword("000000", "确定");
        waitForToast("支付密码错误");
        click(wallet, R.id.btn_get_cash);
        payPassword("123456", "确定");
        GetCashActivity cash = next(wallet);
        waitFor(() -> texts(cash.getWindow().getDecorView()).toString().contains("500"));
        type(cash, R.id.wallet_cash_edit_input, "600");
        click(cash, R.id.wallet_cash_btn_confirm);
        assertEquals("500.00", user().getBigDecimal("balance").setScale(2).toPlainString());
        type(cash, R.id.wallet_cash_edit_input, "100");
        click(cash, R.id.wallet_cash_btn_confirm);
        payPassword("123456", "立即支付");
        waitFor(() -> server.data.getJSONArray("trades").size() == 2);
        assertEquals("用户提现", server.data.getJSONArray("trades").getJSONObject(1).getString("userNote"));
        assertEquals("400.00", user().getBigDecimal("balance").setScale(2).toPlainString());

    }

    @Test
    public void aRechargeIsOrderedUnpaidAndTheGatewayDeclines() {
        logIn("13800000001", "abc123");
        startApp();
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        type(recharge, R.id.wallet_recharge_edit_amount, "100");
        click(recharge, R.id.wallet_recharge_btn_send_code);
        waitForToast("银行卡快捷支付暂不可用");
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
        waitFor(() -> texts(history.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("2026-11-20 09:00:00", "充值", "成功")));
    }

    private SelectPayTypeNewActivity payScreen(String orderId, String money) {
        logIn("13800000001", "abc123");
        startApp();
        return Robolectric.buildActivity(SelectPayTypeNewActivity.class, new Intent().putExtra("orderId", orderId)
                .putExtra("money", money).putExtra("comeFromIntentPay", "4")).setup().get();
    }

    @Test
    public void anOrderIsPaidFromTheBalanceAndThenWaitsToShip() {
        com.pelrevex.main.utils.Constants.order_id = "1";
        com.pelrevex.main.utils.Constants.order_price = "78.00";
        SelectPayTypeNewActivity pay = payScreen("1", "78.00");
        click(pay, R.id.milldle_layout_wallet);
        clickInDialog("确定");
        payPassword("123456", "立即支付");
        waitFor(() -> "2".equals(server.data.getJSONArray("orders").getJSONObject(0).getString("payStatus")));
        assertEquals("422.00", user().getBigDecimal("balance").setScale(2).toPlainString());
        OrderTabActivity orders = next(pay);
        assertEquals(2, orders.getIntent().getIntExtra("intentStatus", 0));
    }

    @Test
    public void tooSmallABalanceIsRefusedAndGatewaysDecline() {
        user().put("balance", 10);
        com.pelrevex.main.utils.Constants.order_id = "1";
        com.pelrevex.main.utils.Constants.order_price = "78.00";
        SelectPayTypeNewActivity pay = payScreen("1", "78.00");
        click(pay, R.id.milldle_layout_wallet);
        clickInDialog("确定");
        waitForToast("余额不足，请选择其他支付方式");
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
}
