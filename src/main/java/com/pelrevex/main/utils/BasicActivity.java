/*
 * Base screen that the app's activities extend. In onCreate it stores itself in the static
 * instance field, registers with AppManager, measures the screen width in dp, reads the network
 * state, and builds a loading dialog and a two-button confirm dialog. Subclasses then call
 * initView for the title bar, initPlay for an image slideshow that turns itself with indicator
 * dots, and the payment or cart helpers, whose HTTP replies drive the loading dialog, toasts and
 * paymentCallback. Every screen shares the static statusMap, and onResume clears it when the
 * stored user id changes. onDestroy stops the slideshow timer, unregisters connectionReceiver if
 * one was set, and removes the activity from AppManager.
 */
package com.pelrevex.main.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevex.main.AppManager;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.HomeGalleryAdapter;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.payment.OrderType;
import com.pelrevex.main.payment.PayType;
import com.pelrevex.main.payment.PaymentCallback;
import com.pelrevex.main.payment.PaymentManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 页面基类：网络状态、加载框、标题栏、分页参数
 */
public class BasicActivity extends Activity implements View.OnClickListener {
    /**
     * Static and overwritten by each onCreate, so it holds the activity created last; initPlay
     * uses it as the context for its adapter and dots.
     */
    public static BasicActivity instance;
    public Tools tools = new Tools();
    /**
     * The loading dialog in use; every createDialog call replaces it, and dismissDialog and
     * getPayParam act on whichever one is held.
     */
    public Dialog dialog;
    public SessionApplication mApplication;
    public UrlApplication urlApplication = new UrlApplication();
    public boolean network = false;
    public NetworkInfo info;
    public BroadcastReceiver connectionReceiver;
    /**
     * Paging state for subclasses: pages count from 1, and totalPage derives total_page from
     * recieve_num and pageSize.
     */
    public int pageStart = 1;
    public int pageSize = 10;
    public int recieve_num;
    public int total_page;
    public TextView title_text;
    public ImageView back_image;
    /**
     * Empty by default, which makes initPlay hide both the gallery and the dot row.
     */
    public String[] imagesUrl = {};
    /** 页面之间传递的数据（所选银行、地址等） */
    public static HashMap<String, Object> statusMap = new HashMap<String, Object>();
    /** statusMap所属的登录用户，换了用户就清空 */
    private static String statusUser = "";
    public HashMap<String, Object> financialDetailMap = new HashMap<String, Object>();
    public String image_url = "";
    public ImageView btn_iv_text;
    public TextView btn_tv_text;
    /** 屏幕宽度（dp） */
    public int screenWidth;
    public AsyncBitmapLoader asyncLoader;
    public View titleBarLayout;
    /**
     * Gets paySuccess or payFailed from getPayParam and is handed to PaymentManager by PayOrder;
     * when it is null, a success passes silently and a failure shows only its toast.
     */
    public PaymentCallback paymentCallback;
    /** 确认框 */
    public Dialog mydialog;
    public TextView web;
    public Button btn_update, btn_cancel;
    /** 幻灯片 */
    public Gallery infoshow_gallery;
    public HomeGalleryAdapter galleryAdapter;
    /**
     * Main-thread handler that runs the slideshow timer; autoPlay and onDestroy both remove every
     * callback it has pending.
     */
    private Handler playHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The cast needs the app's declared Application class to be SessionApplication, otherwise
        // it throws ClassCastException.
        mApplication = (SessionApplication) getApplication();
        AppManager.getAppManager().addActivity(this);
        // Converts pixels to dp: a 1080 px wide screen at density 3.0 gives 360.
        screenWidth = (int) (ScreenUtils.screenWidth(this) / getResources().getDisplayMetrics().density);
        // Both network readings are taken once here, and this class never refreshes them.
        info = selectNectWork();
        network = isNetworkAvailable(this);
        // Default loading dialog with the layout's own text, closable by the back key;
        // createDialog also stores it in dialog.
        dialog = createDialog("", true);
        mydialog = new Dialog(this, R.style.mydialog);
        // The confirm dialog's view is inflated once, and its text view and both buttons are kept
        // as fields so callers can set the message and the button actions.
        View alert = LayoutInflater.from(this).inflate(R.layout.alert_dialg_common_layout, null);
        web = (TextView) alert.findViewById(R.id.alert_content);
        btn_update = (Button) alert.findViewById(R.id.btn_update);
        btn_cancel = (Button) alert.findViewById(R.id.btn_cancel);
        mydialog.setContentView(alert);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String user = SharedPreference.getString(this, "userId");
        // Data passed between screens belongs to one user: when the stored user id no longer
        // matches, for example after switching account, the shared map is emptied so the previous
        // user's selections are not carried over.
        if (!user.equals(statusUser)) {
            statusMap.clear();
            statusUser = user;
        }
    }

    @Override
    protected void onDestroy() {
        // The slideshow runnable reposts itself every 3 seconds, so it is removed first, otherwise
        // it would keep running against this activity's gallery after the activity is gone.
        playHandler.removeCallbacksAndMessages(null);
        // This class only unregisters the receiver and never registers it, so a subclass that
        // registers one has to store it in this field.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    /**
     * Returns null when the connectivity service is missing or no network is active, so callers
     * have to check for null.
     */
    public NetworkInfo selectNectWork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public boolean isNetworkAvailable(Context context) {
        return NetWorkUtils.isAvailable(context);
    }

    /**
     * 标题栏
     */
    public void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        back_image = (ImageView) findViewById(R.id.back_image);
        View btn = findViewById(R.id.btn_iv_text);
        // In a layout where btn_iv_text is not an ImageView, the field stays null instead of the
        // cast throwing ClassCastException.
        btn_iv_text = btn instanceof ImageView ? (ImageView) btn : null;
        btn_tv_text = (TextView) findViewById(R.id.btn_tv_text);
        // 子页面在onClick中处理返回和标题栏按钮
        for (View view : new View[]{back_image, btn_iv_text, btn_tv_text}) {
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    public void setBack() {
        // Does nothing unless initView has already found a back image.
        if (back_image != null) {
            back_image.setVisibility(View.VISIBLE);
            back_image.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses that override onClick have to call super, or finish themselves, to keep the
        // back image working.
        if (v.getId() == R.id.back_image) {
            finish();
        }
    }

    /**
     * 根据记录总数计算总页数
     */
    public void totalPage() {
        // Ceiling division: 25 records with pageSize 10 gives (25 + 9) / 10 = 3 pages, 20 gives 2,
        // and 0 gives 0; a pageSize of zero or less yields 0 instead of dividing by zero.
        total_page = pageSize <= 0 ? 0 : (recieve_num + pageSize - 1) / pageSize;
    }

    /**
     * 加载框
     */
    public Dialog createDialog(String msg, boolean cancelable) {
        // Each call builds a new dialog and stores it in dialog, so dismissDialog afterwards acts
        // on this one, not on any dialog created earlier.
        Dialog loading = new Dialog(this, R.style.mydialog);
        View view = LayoutInflater.from(this).inflate(R.layout.loading, null);
        TextView text = (TextView) view.findViewById(R.id.dlg_msg_text);
        // A null or empty msg keeps the text set in the loading layout.
        if (msg != null && msg.length() > 0) {
            text.setText(msg);
        }
        loading.setContentView(view);
        loading.setCancelable(cancelable);
        // A touch outside never closes it; only the back key can, and only when cancelable is
        // true.
        loading.setCanceledOnTouchOutside(false);
        dialog = loading;
        return loading;
    }

    /**
     * 显示幻灯片（imagesUrl）和小圆点
     */
    public void initPlay() {
        // Expects the current layout to contain both the gallery and the gallery_point_linear dot
        // row.
        infoshow_gallery = (Gallery) findViewById(R.id.infoshow_gallery);
        if (imagesUrl.length == 0) {
            infoshow_gallery.setVisibility(View.GONE);
        } else {
            galleryAdapter = new HomeGalleryAdapter(instance, imagesUrl);
            infoshow_gallery.setAdapter(galleryAdapter);
        }
        LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
        // One image is shown without dots or auto-play because there is nothing to move to; zero
        // images also hide the dots.
        if (imagesUrl.length <= 1) {
            pointLinear.setVisibility(View.GONE);
        } else {
            pointLinear.setVisibility(View.VISIBLE);
            pointLinear.removeAllViews();
            for (int i = 0; i < imagesUrl.length; i++) {
                View v = new View(instance);
                // Each dot has zero width and weight 1, so the dots share the row equally, for
                // example 4 dots take a quarter each; the height is 10 px.
                v.setLayoutParams(new LinearLayout.LayoutParams(0, 10, 1.0f));
                // The first dot starts highlighted to match position 0, and changePointView moves
                // the highlight after that.
                v.setBackgroundResource(i == 0 ? R.drawable.view_after_color : R.drawable.view_before_color);
                pointLinear.addView(v);
            }
            autoPlay();
        }
    }

    /**
     * 幻灯片自动翻页
     */
    public void autoPlay() {
        // Clearing pending callbacks first stops repeated calls from stacking timers that would
        // turn the gallery faster.
        playHandler.removeCallbacksAndMessages(null);
        playHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (imagesUrl.length > 1) {
                    // Wraps around: with 3 images, position 2 moves to (2 + 1) % 3 = 0.
                    infoshow_gallery.setSelection((infoshow_gallery.getSelectedItemPosition() + 1) % imagesUrl.length);
                }
                // Reposts itself every 3 seconds whatever the image count, until onDestroy or a
                // later autoPlay clears the handler.
                playHandler.postDelayed(this, 3000);
            }
        }, 3000);
    }

    /**
     * 改变小圆点
     */
    public void changePointView(int current) {
        LinearLayout pointLinear = (LinearLayout) findViewById(R.id.gallery_point_linear);
        // The null check sits in the loop condition, so a layout without the dot row does nothing;
        // a current index outside the dots leaves none highlighted.
        for (int i = 0; pointLinear != null && i < pointLinear.getChildCount(); i++) {
            pointLinear.getChildAt(i).setBackgroundResource(i == current ? R.drawable.view_after_color : R.drawable.view_before_color);
        }
    }

    public void dismissDialog() {
        // Does nothing when there is no dialog or it is hidden, so onFinish can call it in every
        // case.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 支付订单（Constants中的订单）：钱包余额或第三方支付，结果交给paymentCallback
     */
    public void getPayParam(int payType, int orderType) {
        // The order details come from static Constants fields, which have to be set before the
        // call; a JSONException is only printed, and the request is still sent with the fields put
        // so far.
        JSONObject obj = new JSONObject();
        try {
            obj.put("merOrderId", Constants.order_id);
            obj.put("tranAmt", Constants.order_price);
            obj.put("payType", payType);
            obj.put("orderType", orderType);
            obj.put("orderDesc", Constants.order_sn);
            obj.put("prodInfo", Constants.order_sn);
            obj.put("merUserId", SharedPreference.getString(this, "userId"));
            obj.put("reqType", "APP_ANDROID_WALLET");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON object is passed through Tools.unicodeStr into the key query parameter,
        // not sent as a form body.
        String url = "http://www.payapp.example:8088/api/tdd_order/orderPayment.html?key=" + Tools.unicodeStr(obj.toString());
        new AsyncHttpClient().post(url, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // Shows whichever dialog createDialog stored last.
                dialog.show();
            }

            @Override
            public void onFinish() {
                dismissDialog();
            }

            @Override
            public void onSuccess(String content) {
                JSONObject jobj = tools.dealData(content);
                // Success needs a reply that dealData can parse and whose rtnType is Y; anything
                // else, including null, toasts the server's rtnMsg or the no-data text and reports
                // payFailed.
                if (jobj != null && "Y".equals(jobj.optString("rtnType"))) {
                    if (paymentCallback != null) {
                        paymentCallback.paySuccess();
                    }
                } else {
                    Tools.ShowToastCommon(BasicActivity.this, jobj == null ? getString(R.string.data_null_text) : jobj.optString("rtnMsg"), 2);
                    if (paymentCallback != null) {
                        paymentCallback.payFailed();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // A request that fails on the network also reports payFailed, so the callback
                // learns of a failure whether the server refused or could not be reached.
                Tools.ShowToastCommon(BasicActivity.this, getString(R.string.network_timeout_pay), 2);
                if (paymentCallback != null) {
                    paymentCallback.payFailed();
                }
            }
        });
    }

    /**
     * 支付资金申请（Constants.pay_log_id、order_price）：输入支付密码后用钱包余额支付
     */
    public void PayOrder() {
        // Overwrites Constants.order_id with pay_log_id, so code that reads order_id later sees
        // this payment.
        Constants.order_id = Constants.pay_log_id;
        PaymentManager manager = new PaymentManager();
        // The manager is reset with this activity and paymentCallback, then given the payment id,
        // amount and user, before checkoutSetPayPwd starts the wallet payment.
        manager.reset(this, paymentCallback);
        manager.init(Constants.pay_log_id, Constants.order_price, OrderType.ORDET_TYPE_RECHARGE, SharedPreference.getString(this, "userId"));
        manager.checkoutSetPayPwd(this, PayType.PAY_TYPE_WALLET);
    }

    /**
     * 加入购物车（商品列表的购物车图标）；商品列表页面自己更新其购物车栏
     */
    public void addToCartJson(String goodsAttrId, String quantity, String goodsId) {
        // The quantity is sent as the caller's string and is never parsed here.
        JSONObject params = new JSONObject();
        try {
            params.put("goodsAttrId", goodsAttrId);
            params.put("quantity", quantity);
            params.put("userId", SharedPreference.getString(this, "userId"));
            params.put("goodsId", goodsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AsyncHttpClient().post("http://api.shop.example:8088/jlwApi/tdd_new_cart/addCartNew.html?key=" + Tools.unicodeStr(params.toString()), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                JSONObject jobj = tools.dealData(content);
                // The server's rtnMsg is toasted whether it reports success or failure, so this
                // method does not tell the two apart itself.
                Tools.ShowToastCommon(BasicActivity.this, jobj == null ? getString(R.string.data_null_text) : jobj.optString("rtnMsg"), 0);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Tools.ShowToastCommon(BasicActivity.this, getString(R.string.network_timeout_back), 2);
            }
        });
    }

    public Dialog createDialog(int resId, boolean cancelable) {
        // A resId of 0 or less means no text, which keeps the layout's default message.
        return createDialog(resId > 0 ? getString(resId) : "", cancelable);
    }
}
