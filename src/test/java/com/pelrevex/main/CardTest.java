/*
 * Drives the card screens end to end under Robolectric against the shared `server.data` JSON,
 * which the tests seed before acting and read back afterwards. Each test logs in, opens a screen,
 * waits for lists that load asynchronously, and walks forms through their validation toasts before
 * checking the card or order rows on the server. `moreCards` adds extra rows cloned from card
 * 62880001 so that lists need a second page, and `loadMore` fetches that page. `card` returns the
 * live row, so tests can change a card's balance before a flow starts.
 */
package com.pelrevex.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.activity.BindJinLianCardActivity;
import com.pelrevex.main.activity.JinLianCardActivity;
import com.pelrevex.main.activity.OrderProveActivity;
import com.pelrevex.main.activity.OrderTabActivity;
import com.pelrevex.main.activity.PurchaseHistoryActivity;
import com.pelrevex.main.activity.SelectPayTypeNewActivity;
import com.pelrevex.main.goods.AddJinLianKaActivity;
import com.pelrevex.main.jinlianka.GoldUniteBlockActivity;
import com.pelrevex.main.jinlianka.GoldUniteBlockNewActivity;
import com.pelrevex.main.myfinancial.bean.GoldUniteBean;
import com.pelrevex.main.wallet.WalletMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CardTest extends AppTestCase {

    /**
     * Scans the "cards" array in order and returns the stored row itself, not a copy, so a `put`
     * on the result changes server data. Returns null when no row has that number. A null `number`
     * throws.
     */
    private JSONObject card(String number) {
        for (Object row : server.data.getJSONArray("cards")) {
            if (number.equals(((JSONObject) row).getString("cardnumber"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** Member 1's cards from 62881001 on, so that the card lists take more than one page. */
    private void moreCards(int count) {
        for (int i = 1; i <= count; i++) {
            // The clone is a separate object, so the puts below leave card 62880001 unchanged.
            // Card 62880001 must exist, or the cast of null fails on `clone`.
            JSONObject card = (JSONObject) card("62880001").clone();
            // Numbers run from 62881001 up to 62881000 + count. For example, `moreCards(9)` ends
            // at 62881009.
            card.put("cardnumber", String.valueOf(62881000 + i));
            card.put("fee", "0.00");
            server.data.getJSONArray("cards").add(card);
        }
    }

    /** Shows the list's last row and taps its 查看更多, as a person scrolls down to it. */
    private static void loadMore(ListView list) {
        // Selecting the last row first lets `item` reach the load-more row.
        list.setSelection(list.getCount() - 1);
        click(item(list, list.getCount() - 1).findViewById(R.id.loadMoreButton));
        list.setSelection(0);
    }

    private static void fill(Activity form, int[] ids, String... values) {
        // Values are paired with ids by index. Extra values are ignored, and fewer values than ids
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < ids.length; i++) {
            type(form, ids[i], values[i]);
        }
    }

    /**
     * The order matches the values in the first test: name, ID number, card number, amount,
     * activation password, pay password, confirmation.
     */
    private static final int[] BIND = {R.id.bind_name, R.id.bind_id_number, R.id.bind_card_number, R.id.bind_card_amount,
            R.id.bind_first_active_password, R.id.bind_pay_password, R.id.bind_confirm_password};

    @Test
    public void myCardsFromTheHomeIconShowBalancesActivateACardAndOpenItsSpending() {
        logIn("13800000001", "abc123");
        MainActivity main = startApp();
        clickItem((GridView) main.findViewById(R.id.gv_shouye_show), "金联卡");
        JinLianCardActivity cards = next(main);
        ListView list = (ListView) cards.findViewById(R.id.lv_jinlian_show);
        // Both texts must be present before tapping, because the list fills after a server reply.
        waitFor(() -> withText(list, "￥80.00") != null && withText(list, "NO :62880002") != null);
        click(cards, R.id.tv_jinlian_bind);
        BindJinLianCardActivity bind = next(cards);
        // The confirmation differs from the pay password (654322 against 654321), so the first
        // submit fails on the mismatch before any card check.
        fill(bind, BIND, "张伟", "370102199005011239", "62880003", "100", "999999", "654321", "654322");
        click(bind, R.id.bt_bind_card);
        waitForToast("两次输入的密码不一致");
        type(bind, R.id.bind_confirm_password, "654321");
        click(bind, R.id.bt_bind_card);
        // Activation password 999999 is refused. 880003 is accepted next.
        waitForToast("卡号或激活密码错误");
        type(bind, R.id.bind_first_active_password, "880003");
        click(bind, R.id.bt_bind_card);
        waitForToast("绑定成功");
        assertEquals("1", card("62880003").getString("userid"));
        // Binding gives the card to user 1 and stores the typed amount of 100 as its fee.
        assertEquals("100", card("62880003").getString("fee"));

        clickItem(list, "NO :62880001");
        PurchaseHistoryActivity spending = next(cards);
        clickItem((ListView) spending.findViewById(R.id.purchaset_history_list), "订单号：20261202000002");
    }

    @Test
    public void theWalletsCardListAddsACardWithTheFormsChecks() {
        logIn("13800000001", "abc123");
        moreCards(9);
        startApp();
        WalletMainActivity wallet = Robolectric.buildActivity(WalletMainActivity.class).setup().get();
        clickItem((ListView) wallet.findViewById(R.id.wallet_main_list), "金联卡");
        GoldUniteBlockNewActivity cards = next(wallet);
        ListView list = (ListView) cards.findViewById(R.id.gold_unite_listview12);
        // With 11 cards for member 1, the first page shows 11 rows, and loading more adds one row.
        waitFor(() -> withText(list, "NO :62880002") != null && list.getCount() == 11);
        loadMore(list);
        waitFor(() -> list.getCount() == 12);
        clickItem(list, 10); // a row of the second page opens that row's card
        // The purchase screen must receive the card number of the bean at position 10, which came
        // from the second page.
        assertEquals(((GoldUniteBean) list.getItemAtPosition(10)).getCardnumber(),
                ((PurchaseHistoryActivity) next(cards)).getIntent().getStringExtra("cardnumber"));
        click(cards, R.id.gold_add_button123);
        AddJinLianKaActivity add = next(cards);
        fill(add, new int[]{R.id.jin_lian_ka_name, R.id.jin_lian_ka_card, R.id.jin_lian_ka_jinliancard, R.id.jin_lian_ka_balance,
                R.id.jin_lian_ka_activate_pass, R.id.jin_lian_ka_set_pass, R.id.jin_lian_ka_set_pass_con},
                "张伟", "370102199005011239", "62880004", "400", "880004", "654321", "654321");
        click(add, R.id.jin_lian_button);
        // The typed balance is checked against the card: 400 is refused and 500 is accepted.
        waitForToast("卡片金额不正确");
        type(add, R.id.jin_lian_ka_balance, "500");
        click(add, R.id.jin_lian_button);
        waitForToast("绑定成功");
        assertEquals("1", card("62880004").getString("userid"));
    }

    @Test
    public void cardsPickedAtCheckoutGoIntoTheOrderAndAreDebited() {
        cartLine("1", "151", 2);
        logIn("13800000001", "abc123");
        OrderProveActivity prove = Robolectric.buildActivity(OrderProveActivity.class, new Intent()
                .putExtra("recIdStr", "1").putExtra("total_price", "116.00").putExtra("total_number", "2")).setup().get();
        waitFor(() -> texts(prove.getWindow().getDecorView()).contains("张伟"));
        click(prove, R.id.ll_jinlian_card);
        // The request intent is captured before `next` takes it, so the picker's result can be
        // delivered back to it with `receiveResult`.
        Intent pick = shadowOf(prove).peekNextStartedActivityForResult().intent;
        JinLianCardActivity cards = next(prove);
        ListView list = (ListView) cards.findViewById(R.id.lv_jinlian_show);
        waitFor(() -> withText(list, "NO :62880001") != null);
        click(find(item(list, 0), R.id.cb_jinlian_card_item_select));
        click(cards, R.id.tv_jinlian_select);
        assertEquals("订单", pick.getStringExtra("type"));
        shadowOf(prove).receiveResult(pick, Activity.RESULT_OK, shadowOf(cards).getResultIntent());
        click(prove, R.id.btn_pay_order);
        next(prove);
        JSONObject order = server.data.getJSONArray("orders").getJSONObject(3);
        // 116.00 less a card debit of 80.00 gives 36.00. This matches card 62880001 dropping to
        // 0.00.
        assertEquals("36.00", order.getString("orderAmount"));
        assertEquals("0.00", card("62880001").getString("fee"));
    }

    @Test
    public void anOrderIsPaidWithCardsAfterThePayPasswordWhenTheyCoverIt() {
        // At 50.00, card 62880001 cannot cover the 78.00 order, which produces the
        // insufficient-balance toast below.
        card("62880001").put("fee", "50.00");
        com.pelrevex.main.utils.Constants.order_id = "1";
        com.pelrevex.main.utils.Constants.order_price = "78.00";
        logIn("13800000001", "abc123");
        startApp();
        SelectPayTypeNewActivity pay = Robolectric.buildActivity(SelectPayTypeNewActivity.class, new Intent().putExtra("orderId", "1")
                .putExtra("money", "78.00").putExtra("comeFromIntentPay", "4")).setup().get();
        click(pay, R.id.milldle_layout_jlk);
        clickInDialog("确定");
        WalletTest.payPassword("123456", "立即支付");
        // These cards are added before the card list opens, so its first fetch already sees 12
        // cards: 11 rows at first, 13 after loading more.
        moreCards(10);
        GoldUniteBlockActivity cards = next(pay);
        ListView list = (ListView) cards.findViewById(R.id.gold_unite_listview);
        waitFor(() -> list.getCount() == 11);
        loadMore(list);
        waitFor(() -> list.getCount() == 13);
        clickItem(list, "NO :62880001");
        click(cards, R.id.gold_button);
        waitForToast("金联卡余额不足");
        clickItem(list, "NO :62880002");
        click(cards, R.id.gold_button);
        waitForToast("支付成功");
        assertEquals("2", server.data.getJSONArray("orders").getJSONObject(0).getString("payStatus"));
        // Card 62880002 covers 78.00: 250.00 − 78.00 = 172.00, and the order's payStatus becomes
        // "2".
        assertEquals("172.00", card("62880002").getString("fee"));
        assertEquals(2, ((OrderTabActivity) next(cards)).getIntent().getIntExtra("intentStatus", 0));
    }
}
