/*
 * Robolectric tests that drive the cart, order confirmation, order list, order detail, refund and
 * address screens against the shared `server` object from AppTestCase. Each test seeds
 * `server.data` (cart lines, addresses, order fields), logs in, then starts or builds activities,
 * taps views and waits for text, toasts or server rows to change. Screens opened by a tap are
 * taken with `next(...)`. A child screen's result is handed back with `receiveResult` while the
 * parent's controller is paused and stopped, then restarted and resumed, so the parent goes
 * through the same lifecycle as a real return.
 */
package com.pelrevex.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.activity.AddressManageActivity;
import com.pelrevex.main.activity.OrderProveActivity;
import com.pelrevex.main.delivery.DeliveryAddActivity;
import com.pelrevex.main.delivery.DeliveryEditActivity;
import com.pelrevex.main.activity.OrderTabActivity;
import com.pelrevex.main.activity.SelectPayTypeNewActivity;
import com.pelrevex.main.activity.SendMoneyActivity;
import com.pelrevex.main.goods.LogisticsNewActivity;
import com.pelrevex.main.goods.OrderInfoNewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTestCase {

    /** The row of the list that shows this text. */
    private static View row(ListView list, String text) {
        // Starts at the view that `withText` finds and climbs its parents until it reaches the one
        // directly inside the list. The text must be shown inside `list`, or the climb runs off
        // the top of the hierarchy and fails.
        View row = withText(list, text);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        return row;
    }

    /**
     * Orders are looked up by position, not by field: id "4" reads element 3. So ids must match
     * their 1-based place in the "orders" array, which holds for the seeded orders and for the
     * copies added later in order.
     */
    private JSONObject order(String id) {
        return server.data.getJSONArray("orders").getJSONObject(Integer.parseInt(id) - 1);
    }

    @Test
    public void theCartTabSelectsChangesDeletesAndChecksOutLinesByStore() {
        cartLine("1", "151", 1);
        cartLine("2", "157", 2);
        cartLine("3", "174", 1);
        logIn("13800000001", "abc123");
        MainActivity main = startApp();
        click(main, R.id.tab_cart);
        ListView stores = (ListView) main.findViewById(R.id.lv_cart);
        waitFor(() -> texts(stores).contains("泉城特产店") && texts(stores).contains("金联自营店"));
        click(main, R.id.btn_cart_settle);
        waitForToast("请选择商品");

        // Item 1 is the store that disappears after the delete below, so checking it selects the
        // second and third cart lines.
        View own = item(stores, 1);
        click(own.findViewById(R.id.iv_cart_uncheck));
        waitFor(() -> "合计：￥797.00".equals(((TextView) main.findViewById(R.id.tv_cart_total)).getText().toString()));
        View row = withText(stores, "蓝牙耳机");
        // Goods inside a store row sit in a GridView, so the climb stops at the GridView's child,
        // where the plus button is.
        while (!(row.getParent() instanceof android.widget.GridView)) {
            row = (View) row.getParent();
        }
        click(row.findViewById(R.id.iv_number_up));
        // Cart index 2 is the third line, seeded with quantity 1, so the tap must reach the server
        // as quantity 2.
        waitFor(() -> server.data.getJSONArray("cart").getJSONObject(2).getIntValue("quantity") == 2);
        waitFor(() -> "合计：￥996.00".equals(((TextView) main.findViewById(R.id.tv_cart_total)).getText().toString()));
        long answered = System.currentTimeMillis() + 500; // the server's answer to the change has come back
        waitFor(() -> System.currentTimeMillis() > answered);
        // The count is a single read, so the pause above lets late updates land first. 1 + 2 + 2 =
        // 5 is the sum of quantities after the increment.
        assertEquals("5", ((TextView) main.findViewById(R.id.tv_have_number)).getText().toString());

        click(main, R.id.btn_cart_delete);
        // Only the checked lines are deleted, so one of three server rows remains, and the count
        // drops to that line's quantity, 1.
        waitFor(() -> server.data.getJSONArray("cart").size() == 1);
        waitFor(() -> !texts(stores).contains("金联自营店"));
        waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.tv_have_number)).getText().toString()));
        click(item(stores, 0).findViewById(R.id.iv_cart_uncheck));
        click(main, R.id.btn_cart_settle);
        OrderProveActivity prove = next(main);
        assertEquals("1", prove.getIntent().getStringExtra("recIdStr"));
        assertEquals("58.00", prove.getIntent().getStringExtra("total_price"));
    }

    @Test
    public void confirmingAnOrderCreatesItUnpaidAndGoesOnToPay() {
        cartLine("1", "151", 2);
        cartLine("2", "149", 1);
        // A second, non-default address, 王芳, so the book has something other than the default 张伟
        // to pick.
        JSONObject other = (JSONObject) server.data.getJSONArray("addresses").getJSONObject(0).clone();
        other.put("addrId", "2");
        other.put("consignee", "王芳");
        other.put("ifDefault", "0");
        server.data.getJSONArray("addresses").add(other);
        logIn("13800000001", "abc123");
        ActivityController<OrderProveActivity> controller = Robolectric.buildActivity(OrderProveActivity.class, new Intent()
                .putExtra("recIdStr", "1,2").putExtra("total_price", "155.90").putExtra("total_number", "3")).setup();
        OrderProveActivity prove = controller.get();
        View page = prove.getWindow().getDecorView();
        // both lines of the one store show
        waitFor(() -> texts(page).contains("张伟") && texts(page).contains("平阴玫瑰花茶") && texts(page).contains("章丘大葱礼盒"));
        waitFor(() -> "2张可用".equals(((TextView) prove.findViewById(R.id.tv_user_order_prove_jinlianka_count)).getText().toString()));
        assertEquals("2张可用", ((TextView) prove.findViewById(R.id.tv_user_order_prove_daijinquan_count)).getText().toString());
        // another address picked in the address book is the order's
        click(prove, R.id.prove_address_rl);
        AddressManageActivity book = next(prove);
        // Pausing and stopping the confirmation screen before the book is used mirrors a real
        // switch. The result is delivered before restart/resume, matching Android's order of
        // delivering a result ahead of onResume.
        controller.pause().stop();
        ListView addresses = (ListView) book.findViewById(R.id.lv_address_manage_show);
        waitFor(() -> texts(addresses).contains("王芳"));
        click(row(addresses, "王芳").findViewById(R.id.ll_addressmanage_listview_item));
        shadowOf(prove).receiveResult(book.getIntent(), shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        controller.restart().resume();
        waitFor(() -> texts(page).contains("王芳"));
        // After 王芳 first appears, the test waits and checks again, so a later reload that put the
        // default address back would fail here.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertTrue(texts(page).contains("王芳"));
        // the address shown, deleted in the book, gives way to the book's default on the way back
        click(prove, R.id.prove_address_rl);
        AddressManageActivity again = next(prove);
        controller.pause().stop();
        ListView rows = (ListView) again.findViewById(R.id.lv_address_manage_show);
        waitFor(() -> texts(rows).contains("王芳"));
        click(row(rows, "王芳").findViewById(R.id.tv_addressmanage_listview_item_delete));
        waitFor(() -> !texts(rows).contains("王芳"));
        click(again, R.id.iv_address_manage_back);
        shadowOf(prove).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        controller.restart().resume();
        waitFor(() -> texts(page).contains("张伟") && !texts(page).contains("王芳"));
        // The new order is the fourth, because three are seeded. So the pay screen's "4" is its
        // id, and `order("4")` reads it.
        click(prove, R.id.btn_pay_order);
        SelectPayTypeNewActivity pay = next(prove);
        assertEquals("4", pay.getIntent().getStringExtra("comeFromIntentPay"));
        JSONObject order = order("4");
        assertEquals("155.90", order.getString("orderAmount"));
        assertEquals("1", order.getString("addrId"));
        // Order, shipping and pay status are joined, so "000" means all three start at "0".
        assertEquals("000", order.getString("orderStatus") + order.getString("shippingStatus") + order.getString("payStatus"));
        assertTrue(server.data.getJSONArray("cart").isEmpty());
        assertEquals(78, server.data.getJSONArray("goods").getJSONObject(1).getIntValue("goodsNumber"));
    }

    @Test
    public void withNoAddressAnOrderIsRefusedUntilOneIsPicked() {
        // The reference is kept before the list is cleared, so the same address can be put back
        // later.
        JSONObject zhang = server.data.getJSONArray("addresses").getJSONObject(0);
        server.data.getJSONArray("addresses").clear();
        cartLine("1", "151", 1);
        logIn("13800000001", "abc123");
        OrderProveActivity prove = Robolectric.buildActivity(OrderProveActivity.class, new Intent()
                .putExtra("recIdStr", "1").putExtra("total_price", "58.00").putExtra("total_number", "1")).setup().get();
        waitFor(() -> prove.findViewById(R.id.order_user_address_null).getVisibility() == View.VISIBLE);
        click(prove, R.id.btn_pay_order);
        waitForToast("请选择收货地址");
        // The refused tap must not have created an order, so the three seeded orders remain.
        assertEquals(3, server.data.getJSONArray("orders").size());
        // an address added since and picked in the book shows
        server.data.getJSONArray("addresses").add(zhang);
        click(prove, R.id.prove_address_rl);
        AddressManageActivity book = next(prove);
        ListView addresses = (ListView) book.findViewById(R.id.lv_address_manage_show);
        waitFor(() -> texts(addresses).contains("张伟"));
        click(row(addresses, "张伟").findViewById(R.id.ll_addressmanage_listview_item));
        shadowOf(prove).receiveResult(book.getIntent(), shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        waitFor(() -> texts(prove.getWindow().getDecorView()).contains("张伟"));
    }

    @Test
    public void myOrdersFilterByStatusCancelAnUnpaidOneAndShowADetail() throws Exception {
        MainActivity main = startApp();
        logIn("13800000001", "abc123");
        // Status 1 opens the unpaid tab. It lists the ￥78.00 order and not the ￥89.00 one.
        OrderTabActivity tabs = Robolectric.buildActivity(OrderTabActivity.class, new Intent().putExtra("intentStatus", 1)).setup().get();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
        waitFor(() -> withText(currentPage(pager), "待付款") != null && withText(currentPage(pager), "￥78.00") != null);
        assertTrue(withText(currentPage(pager), "￥89.00") == null);
        click(find(currentPage(pager), R.id.new_concle_text));
        // Cancelling is checked both on the server (order 1's status becomes "2") and in the list,
        // on any page of the pager.
        waitFor(() -> "2".equals(order("1").getString("orderStatus")));
        waitFor(() -> withText(pager, "已取消") != null);

        // Page 3 holds order 3 (￥199.00, 蓝牙耳机). It offers no 去付款, and its detail shows 待收货 and the
        // payment type.
        pager.setCurrentItem(3, false);
        waitFor(() -> withText(currentPage(pager), "￥199.00") != null);
        assertTrue(withText(currentPage(pager), "去付款") == null);
        ListView goods = (ListView) find(currentPage(pager), R.id.new_order_list);
        clickItem(goods, "蓝牙耳机");
        OrderInfoNewActivity detail = next(tabs);
        View page = detail.getWindow().getDecorView();
        waitFor(() -> texts(page).contains("20261203000003") && texts(page).contains("待收货") && texts(page).contains("张伟"));
        assertTrue(texts(page).contains("微信支付"));
        click(item((ListView) detail.findViewById(R.id.new_lv_task), 0).findViewById(R.id.take_btn));
        LogisticsNewActivity tracking = next(detail);
        // The tracking screen's web view must load a URL carrying the order's tracking number.
        assertTrue(shadowOf((android.webkit.WebView) tracking.findViewById(R.id.logistics_webview)).getLastLoadedUrl().contains("SF1000000001"));

        // 13 orders come 10 to a page; coming back to the list shows its first page again, once
        for (int i = 4; i <= 13; i++) {
            JSONObject copy = (JSONObject) order("1").clone();
            copy.put("orderId", "" + i);
            server.data.getJSONArray("orders").add(copy);
        }
        org.robolectric.android.controller.ActivityController<OrderTabActivity> all = Robolectric.buildActivity(OrderTabActivity.class).setup();
        View first = currentPage((ViewPager) all.get().findViewById(R.id.viewpager));
        ListView list = (ListView) find(first, R.id.list_order);
        waitFor(() -> list.getCount() == 10);
        click(withText(first, "点击加载更多"));
        waitFor(() -> list.getCount() == 13);
        // Pause and resume must reload only the first page. The wait and single read catch both a
        // reload that appends and one that runs twice.
        all.pause().resume();
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertEquals(10, list.getCount());

        // a failed load-more can be tapped again and brings the page it missed
        java.util.function.Function<com.alibaba.fastjson.JSONObject, Object> orders = answer("tdd_new_order/getOrderList", p -> {
            throw new IllegalStateException("the server is down");
        });
        click(withText(first, "点击加载更多"));
        waitForToast("网络超时，请稍后再试");
        answer("tdd_new_order/getOrderList", orders);
        click(withText(first, "点击加载更多"));
        waitFor(() -> list.getCount() == 13);
        // and one that fails after the list is left is let go
        answer("tdd_new_order/getOrderList", p -> {
            throw new IllegalStateException("the server is down");
        });
        // The controller is taken through pause, resume, pause, stop and destroy, ending the
        // activity's life with that request set up to fail.
        answerLate("tdd_new_order/getOrderList", () -> all.pause().resume().pause().stop().destroy());
    }

    @Test
    public void anEmptyStatusTabShowsItsOrdersOnReturnAndKeepsItsStatusWhenRecreated() {
        logIn("13800000001", "abc123");
        // Status 4 opens a tab that starts without the ￥199.00 order 3.
        ActivityController<OrderTabActivity> tabs = Robolectric.buildActivity(OrderTabActivity.class, new Intent().putExtra("intentStatus", 4)).setup();
        ViewPager pager = (ViewPager) tabs.get().findViewById(R.id.viewpager);
        View toReview = currentPage(pager);
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        assertTrue(withText(toReview, "￥199.00") == null);
        // the order is received elsewhere and the list is come back to
        order("3").put("shippingStatus", "2");
        tabs.pause().resume();
        waitFor(() -> withText(toReview, "￥199.00") != null);

        tabs.recreate();
        View recreated = currentPage((ViewPager) tabs.get().findViewById(R.id.viewpager));
        waitFor(() -> withText(recreated, "￥199.00") != null);
        // Exactly one row proves the recreated screen kept status 4's filter; otherwise more of
        // the three orders could show.
        assertEquals(1, ((ListView) find(recreated, R.id.list_order)).getCount());
    }

    @Test
    public void aPaidOrdersDetailRequestsARefundWithAReason() {
        logIn("13800000001", "abc123");
        // Status 2 opens the tab listing order 2, 不锈钢保温杯.
        OrderTabActivity tabs = Robolectric.buildActivity(OrderTabActivity.class, new Intent().putExtra("intentStatus", 2)).setup().get();
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpager);
        waitFor(() -> withText(currentPage(pager), "不锈钢保温杯") != null);
        clickItem((ListView) find(currentPage(pager), R.id.new_order_list), "不锈钢保温杯");
        OrderInfoNewActivity detail = next(tabs);
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("待发货"));
        click(detail, R.id.new_order_btn_money);
        SendMoneyActivity refund = next(detail);
        assertEquals("20261202000002", ((TextView) refund.findViewById(R.id.send_ordersn)).getText().toString());
        click(refund, R.id.send_btn);
        // An empty reason is refused before anything is sent. After a reason is typed, order 2's
        // status becomes "100" and the reason is stored.
        waitForToast("退款原因不能为空");
        type(refund, R.id.send_content, "不想要了");
        click(refund, R.id.send_btn);
        waitForToast("退款申请已提交");
        assertEquals("100", order("2").getString("orderStatus"));
        assertEquals("不想要了", order("2").getString("refundReason"));
        OrderTabActivity orders = next(refund);
        ViewPager all = (ViewPager) orders.findViewById(R.id.viewpager);
        waitFor(() -> withText(currentPage(all), "退货") != null);
        // the order, now in refund, and an unpaid one offer no refund
        for (String sn : new String[]{"20261202000002", "20261201000001"}) {
            OrderInfoNewActivity again = Robolectric.buildActivity(OrderInfoNewActivity.class, new Intent().putExtra("order_sn", sn)).setup().get();
            waitFor(() -> texts(again.getWindow().getDecorView()).contains(sn) && texts(again.getWindow().getDecorView()).contains("张伟"));
            assertEquals(View.GONE, again.findViewById(R.id.new_order_btn_money).getVisibility());
        }
    }

    @Test
    public void theAddressBookAddsWithTheRegionPickerSetsTheDefaultEditsAndDeletes() {
        MainActivity main = startApp();
        logIn("13800000001", "abc123");
        click(main, R.id.tab_me);
        clickItem((android.widget.GridView) main.findViewById(R.id.user_category_list2), "我的地址");
        AddressManageActivity book = next(main);
        ListView list = (ListView) book.findViewById(R.id.lv_address_manage_show);
        waitFor(() -> texts(list).contains("张伟"));

        // The save button checks its fields in this order: consignee, then phone (the seven-digit
        // "1390000" is refused), then region.
        click(book, R.id.tv_address_manage_addaddress);
        DeliveryAddActivity add = next(book);
        assertTrue(!add.findViewById(R.id.btn_tv_text).isShown());
        click(add, R.id.btn_address_save);
        waitForToast("收货人不能为空");
        type(add, R.id.ev_address_user, "王芳");
        type(add, R.id.ev_address_phone, "1390000");
        click(add, R.id.btn_address_save);
        waitForToast("请输入正确的手机号");
        type(add, R.id.ev_address_phone, "13900000011");
        type(add, R.id.ev_address_detail, "泉城路1号");
        click(add, R.id.btn_address_save);
        waitForToast("所在地区不能为空");
        click(add, R.id.ev_address_content);
        // Confirming the region picker's default choice gives "山东济南市中区" and, on save, region id
        // 370103.
        click(withText(shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定"));
        assertEquals("山东济南市中区", ((TextView) add.findViewById(R.id.ev_address_content)).getText().toString());
        click(add, R.id.address_set_default);
        click(add, R.id.btn_address_save);
        waitForToast("添加地址成功");
        // Saving a new default makes the added address default and clears the flag on 张伟 at index
        // 0, so only one address is default.
        JSONObject added = server.data.getJSONArray("addresses").getJSONObject(1);
        assertEquals("370103", added.getString("regionId"));
        assertEquals("1", added.getString("ifDefault"));
        assertEquals("0", server.data.getJSONArray("addresses").getJSONObject(0).getString("ifDefault"));

        // A fresh book is built so its list holds both addresses from the server.
        AddressManageActivity again = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        ListView rows = (ListView) again.findViewById(R.id.lv_address_manage_show);
        waitFor(() -> texts(rows).contains("王芳"));
        click(row(rows, "张伟").findViewById(R.id.cb_addressmanage_listview_item_isdefault));
        // Setting 张伟 as default flips the flag back, and the added row again reads "0".
        waitFor(() -> "1".equals(server.data.getJSONArray("addresses").getJSONObject(0).getString("ifDefault")));
        assertEquals("0", added.getString("ifDefault"));

        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        click(row(rows, "张伟").findViewById(R.id.tv_addressmanage_listview_item_edit));
        DeliveryEditActivity edit = next(again);
        // The edit screen is filled from the server before typing, so the new text replaces
        // "经七路100号".
        waitFor(() -> "经七路100号".equals(((TextView) edit.findViewById(R.id.ev_address_detail)).getText().toString()));
        type(edit, R.id.ev_address_detail, "经十路88号");
        click(edit, R.id.btn_address_save);
        waitForToast("修改地址成功");
        assertEquals("经十路88号", server.data.getJSONArray("addresses").getJSONObject(0).getString("address"));

        click(row(rows, "张伟").findViewById(R.id.tv_addressmanage_listview_item_delete));
        // Deleting 张伟 leaves only the added address on the server.
        waitFor(() -> server.data.getJSONArray("addresses").size() == 1);
    }
}
