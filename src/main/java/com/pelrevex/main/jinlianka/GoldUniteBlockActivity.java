/*
 * Shows a paged list of the user's gold cards fetched from a remote list endpoint, lets the user
 * tick several of them, and submits the ticked card numbers against the current order to a sale
 * endpoint. onResume clears the shared list and resets the page to 1, then initData sends a GET
 * whose reply landHandler1 parses into that list, which the adapter displays; the footer button
 * advances pageStart and fetches the next page, which is appended. Submitting joins the ticked
 * card numbers into commitCardNubmer, and getPayParm posts them with the order id and price from
 * Constants; landHandler then opens the order tab screen on success. A separate path,
 * checkoutSetPayPwd, createPwdInputDlg and pwdConfirm, asks the server whether a pay password
 * exists, prompts for it and sends a digest of it for confirmation.
 */
package com.pelrevex.main.jinlianka;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.OrderTabActivity;
import com.pelrevex.main.goods.AddJinLianKaActivity;
import com.pelrevex.main.myfinancial.bean.GoldUniteBean;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.payment.PaymentCallback;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.ActivityManagerApplication;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.MD5;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.CustomDialog;
import com.pelrevex.main.wallet.WalletSetPayPwdActivity;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldUniteBlockActivity extends BasicActivity {

    private ListView gold_unite_listview;
    private TextView jinlain_ka_textView5;
    private ImageView gold_back_image;
    private Button gold_button, gold_add_button;
    private RelativeLayout gold_unite_relativeLayout7;
    private Intent intent;
    /**
     * Shared client for the list requests; getPayParm creates its own client for the sale request.
     */
    private AsyncHttpClient client = new AsyncHttpClient();
    private Tools tools = new Tools();
    private String userId;
    /**
     * Overwritten by the page-one parse loop, so after a load it holds the card number of the last
     * parsed card.
     */
    private String cardnumber;

    View loadMoreView;
    private Button loadMoreButton;
    /**
     * Page size sent with every list request; the footer threshold in landHandler1 uses the same
     * value, 10, as a literal.
     */
    private final int PAGE_SIZE = 10;
    /**
     * One-based page number. onResume resets it to 1 and the footer button increments it, and
     * landHandler1 reads it to decide whether a reply fills the list or is appended to it.
     */
    private int pageStart = 1;// 当前页码
    private int payType;

    private GoldUniteListViewAdapter goldUniteListViewAdapter;
    /**
     * Backing list of the adapter. Each bean's type flag records whether the user has ticked that
     * card, and the submit button reads selection only from these flags.
     */
    private List<GoldUniteBean> list = new ArrayList<GoldUniteBean>();
    /**
     * Scratch buffer for pages 2 and later; it is cleared for each such page and then appended to
     * list in one step.
     */
    private List<GoldUniteBean> list1 = new ArrayList<GoldUniteBean>();
    /**
     * Order type 3 is passed to getPayParm on submit and to the set-password screen.
     */
    private int orderType = 3;//订单类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_unite_block);
        // userId must be read before any request, because initData and pwdConfirm put it into
        // their parameters; the first load happens in onResume, which runs after onCreate.
        userId = SharedPreference.getString(this, "userId");
        intent = getIntent();
        initView();
    }

    // 加载金联卡的数据
    private void initData(int pageStart, int pageSize) {
        JSONObject params = new JSONObject();
        LogUtils.e("userId" + userId);
        try {
            params.put("userid", userId);
            params.put("pageStart", pageStart);
            params.put("pageSize", pageSize);
            String url = "http://api.example:8088/jlwApi/tdd_jlwcard/findJlzxCardList.html?key="
                    + tools.unicodeStr(params.toString());
            client.get(url, new landHandler1());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        gold_unite_listview = (ListView) findViewById(R.id.gold_unite_listview);
        // The footer is inflated without a parent and added to the list before setAdapter, because
        // older Android versions accept addFooterView only before an adapter is set.
        loadMoreView = LayoutInflater.from(this).inflate(
                R.layout.gold_list_footview, null);
        loadMoreButton = (Button) loadMoreView
                .findViewById(R.id.loadMoreButton);

        gold_back_image = (ImageView) findViewById(R.id.gold_back_image);
        gold_add_button = (Button) findViewById(R.id.gold_add_button);
        gold_button = (Button) findViewById(R.id.gold_button);
        gold_unite_relativeLayout7 = (RelativeLayout) findViewById(R.id.gold_unite_relativeLayout7);
        // The summary area stays hidden until a non-empty page arrives or the caller passes
        // queding "3".
        gold_unite_relativeLayout7.setVisibility(View.INVISIBLE);
        jinlain_ka_textView5 = (TextView) findViewById(R.id.jinlain_ka_textView5);
        // 返回上一界面
        gold_back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK to the caller with intentStatus 1 and cancle 1 as the
                // back-button outcome.
                Intent intent = new Intent();
                intent.putExtra("intentStatus", 1);
                intent.putExtra("cancle", 1);
                GoldUniteBlockActivity.this.setResult(RESULT_OK, intent);
                GoldUniteBlockActivity.this.finish();
            }
        });

        // 添加金联卡
        gold_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the add screen closes, onResume reloads from page 1, so a newly added card
                // shows up without extra code here.
                Intent intent = new Intent(GoldUniteBlockActivity.this,
                        AddJinLianKaActivity.class);
                GoldUniteBlockActivity.this.startActivity(intent);
            }
        });

        // 加载更多
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreButton.setText("正在加载中...");
                // The page is advanced before the request, so landHandler1 sees a value of 2 or
                // more and appends. The button label is restored in landHandler1.onFinish whether
                // the request succeeds or fails.
                pageStart++;
                LogUtils.e("pageStart" + pageStart);
                // 加载金联卡数据，结果在回调中显示
                initData(pageStart, PAGE_SIZE);
            }
        });

        gold_unite_listview.addFooterView(loadMoreView);
        // Hidden until the list holds at least 10 cards, as decided in landHandler1.onSuccess.
        loadMoreView.setVisibility(View.INVISIBLE);
        // 数据适配器
        goldUniteListViewAdapter = new GoldUniteListViewAdapter(this, list);
        // Multiple choice mode is set, but the selection that is submitted is the bean flag
        // toggled in the item click handler.
        gold_unite_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);// 允许多选
        gold_unite_listview.setAdapter(goldUniteListViewAdapter);
        gold_unite_listview.setEnabled(true);
        gold_button.setEnabled(true);
        //点击listview列表实现复选
        gold_unite_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
                // Toggles the tick on the bean at position p; the adapter is refreshed so that the
                // row redraws its state.
                list.get(p).setType(!list.get(p).isType());
                goldUniteListViewAdapter.notifyDataSetChanged();
            }
        });
        //提交所选金联卡
        gold_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("list.size()" + list.size());
                // Rebuilt on every click from the flags. For example, ticking cards A and C gives
                // "A,C,", and getPayParm strips the trailing comma.
                commitCardNubmer = "";
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isType()) {
                        commitCardNubmer += list.get(i).getCardnumber() + ",";
                    }
                }
                // An empty string means no card is ticked, so only a toast is shown and no request
                // is sent.
                if ("".equals(commitCardNubmer)) {
                    Tools.ShowToastCommon(GoldUniteBlockActivity.this, getResources().getString(R.string.data_null_select),
                            1);
                } else {
                    getPayParm(3, orderType);
                }
            }
        });

        // For a missing queding extra, "".equals(null) is false, so the inner test runs;
        // "3".equals(null) is also false, so nothing changes. Only the exact value "3" reveals the
        // summary area and sets the title text.
        if (intent != null) {
            String queding = intent.getStringExtra("queding");
            if (!"".equals(queding)) {
                if ("3".equals(queding)) {
                    gold_unite_listview.setEnabled(true);
                    gold_button.setEnabled(true);
                    gold_unite_relativeLayout7.setVisibility(View.VISIBLE);
                    jinlain_ka_textView5.setText("使用金联卡");
                }
            }
        }
    }


    @Override
    protected void onResume() {
        // Runs after onCreate and again on every return to this screen. Clearing the list and
        // resetting the page prevents page one from being appended twice, and setList rebinds the
        // adapter to the emptied list.
        super.onResume();
        list.clear();
        pageStart = 1;
        goldUniteListViewAdapter.setList(list);
        initData(pageStart, PAGE_SIZE);
    }

    //判断是否设置支付密码
    public void checkoutSetPayPwd (BasicActivity base, int payType) {
        // Stores payType and the host activity. The activity field gives createPwdInputDlg,
        // checkoutPwd and pwdConfirm their context, so this method must run before them.
        this.payType = payType;
        activity = base;

        LogUtils.e("****************检查是否设置支付密码******************");
        // When the host already cached existPay and payType is 3, the dialog is shown at once and
        // the remote check below still runs. Any other payType returns here.
        if (base.statusMap.containsKey("existPay")) {
            switch (payType) {
                case 3:
                    createPwdInputDlg().show();
                    break;
                default:
                    return;
            }
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userId);
        WalletCommonProtocol.getInstance().checkoutSetPayPwd(map, new HttpResponseHandler<com.alibaba.fastjson.JSONObject>("userPayMap") {

            @Override
            public void onResult(com.alibaba.fastjson.JSONObject o) {
                LogUtils.e("object = " + o.toString());
                // The string "0" means no pay password is set, so the user is sent to the
                // set-password screen. Any other value is cached in the host's statusMap, and the
                // input dialog is shown.
                String exist = o.getString("existPay");
                if ("0".equals(exist)) {
                    switch (payType) {
                        case 3:
                            jumpToSetPwd(true);
                            break;
                    }

                } else {
                    activity.statusMap.put("existPay", true);
                    switch (payType) {
                        case 3:
                            createPwdInputDlg().show();
                            break;
                    }
                }

            }

            @Override
            public void onError(ResponseError error) {

            }
        });

    }

    private EditText etPwdInput;
    private CustomDialog dlgSetPayPwd;
    PaymentCallback payCallback;
    private BasicActivity activity;
    /**
     * Trimmed password entered in the dialog. checkoutPwd sets it and pwdConfirm reads it, so
     * checkoutPwd must run first.
     */
    private String pwd;
    //判断密码是否小于六位数
    private boolean checkoutPwd () {
        pwd = etPwdInput.getText().toString().trim();
        if (pwd.isEmpty()) {
            Tools.ShowToastCommon(activity, R.string.login_pwd_not_null, 2);
        }else if (pwd.length() < 6) {
            Tools.ShowToastCommon(activity, R.string.register_password_length, 2);
        }else
            return true;

        return false;

    }
    //弹出密码输入对话框
    public CustomDialog createPwdInputDlg () {

        if (dlgSetPayPwd != null)
            return dlgSetPayPwd;
        etPwdInput = (EditText) LayoutInflater.from(activity).inflate(R.layout.pay_pwd_input, null);

        LinearLayout view = new LinearLayout(activity);
        view.addView(etPwdInput, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, activity.getResources().getDimensionPixelOffset(R.dimen.item_height)));

        dlgSetPayPwd = new CustomDialog.Builder(activity)
                .setTitle("请输入支付密码")
                .setContentView(view)

                .setPositiveButton("立即支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Constants.YUER is set on every press of the positive button, even when
                        // the password check then fails.
                        Constants.YUER = "alipayError";
                        if (checkoutPwd())
                            pwdConfirm();
                    }
                })
                .setNegativeButton("取消支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling payment dismisses the dialog and jumps to the order tab
                        // screen.
                        dlgSetPayPwd.dismiss();
                        tools.JumpToNextActivity(GoldUniteBlockActivity.this, OrderTabActivity.class);
                    }
                })
                .create();

        // Touches outside the dialog do not close it. Canceling it through the back key calls
        // onCancel, which notifies payCallback when one is set.
        dlgSetPayPwd.setCanceledOnTouchOutside(false);
        dlgSetPayPwd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (payCallback != null)
                    payCallback.payCancel();
            }
        });
        // With autoDismiss off, the dialog is closed explicitly: by the negative button, or by
        // pwdConfirm on success.
        dlgSetPayPwd.autoDismiss = false;
        return dlgSetPayPwd;
    }


    /**
     * Sends userid and a lowercase MD5 digest of pwd combined with userId. On success the dialog
     * is dismissed; on error the server message is shown and the dialog stays open for another
     * try.
     */
    public void pwdConfirm() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("userid", userId);
        map.put("paypassword", new MD5().toDigestLowCaseDiget(pwd,userId));
        WalletCommonProtocol.getInstance().payPwdConfirm(map, new HttpResponseHandler<com.alibaba.fastjson.JSONObject>() {

            @Override
            public void onResult(com.alibaba.fastjson.JSONObject object) {
                dlgSetPayPwd.dismiss();
            }

            @Override
            public void onError(ResponseError error) {
                Tools.ShowToastCommon(activity, error.getMsg(), 2);
            }
        });
    }

    private void jumpToSetPwd(boolean inputPayPwd) {
        Intent toSetPwd = new Intent(activity, WalletSetPayPwdActivity.class);
        // orderType is forwarded so the set-password screen receives the order type of this flow.
        toSetPwd.putExtra("inputPayPwd", inputPayPwd);
        toSetPwd.putExtra("orderType", orderType);
        activity.startActivity(toSetPwd);
    }

    /**
     * Comma-terminated list of ticked card numbers. The submit click builds it, getPayParm reads
     * it, and a successful sale clears it.
     */
    private String commitCardNubmer = "";

    //使用金联卡 payType：3-金联卡
    private void getPayParm(int payType, int orderType) {
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            if (payType == 3) {
                params.put("userId",
                        SharedPreference.getString(getApplicationContext(),
                                "userId"));
                //选择的每个卡号都用“,”隔开
                String CardNum = commitCardNubmer.substring(
                        0, commitCardNubmer.length() - 1);
                LogUtils.e("CardNum" + CardNum);
                params.put("cardNumber", CardNum);
                if ("".equals(Constants.order_id) || "".equals(Constants.order_price)) {
                    return;
                }
                params.put("orderId", Constants.order_id);
                params.put("payAmount", Constants.order_price);
            }

            String url = "http://api.example:8088/jlwApi/tdd_jlwcard/cardSale.html?key="
                    + tools.unicodeStr(params.toString());
            LogUtils.e("url = " + url);
            client.post(url, new GoldUniteBlockActivity.landHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the sale reply. The BasicActivity dialog is shown from start to finish of the
     * request, so the screen is covered while the sale runs.
     */
    class landHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
            dialog.show();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            dialog.dismiss();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            // tools.dealData gives null for a reply it cannot turn into JSON, and that case is
            // reported with a toast.
            JSONObject jobj = tools.dealData(content);
            LogUtils.e("jobj" + jobj);
            if (jobj == null) {
                Tools.ShowToastCommon(GoldUniteBlockActivity.this, getResources().getString(R.string.data_null_text), 2);
            } else {
                // rtnType "Y" marks success. The server message is shown, the order tab screen is
                // opened with intentStatus 2 and cancle 2, and this activity is registered with
                // ActivityManagerApplication before finishActivity is called.
                if ("Y".equals(jobj.optString("rtnType"))) {
                    Tools.ShowToastCommon(GoldUniteBlockActivity.this,
                            jobj.optString("rtnMsg"), 0);
                    commitCardNubmer = "";
                    Intent intent;
                    intent = new Intent(GoldUniteBlockActivity.this, OrderTabActivity.class);
                    intent.putExtra("intentStatus", 2);
                    intent.putExtra("cancle", 2);
                    GoldUniteBlockActivity.this.startActivity(intent);

                    // 关闭当前Activity
                    ActivityManagerApplication.addActivity(GoldUniteBlockActivity.this);
                    ActivityManagerApplication.finishActivity();

                } else {
                    // Any other rtnType keeps the user on this screen with the server message.
                    Tools.ShowToastCommon(GoldUniteBlockActivity.this, jobj.optString("rtnMsg"), 2);
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            Tools.ShowToastCommon(GoldUniteBlockActivity.this, getResources().getString(R.string.network_timeout_back), 2);
        }
    }


    /**
     * Handles list pages. onFinish always restores the footer label that the load-more click
     * changed.
     */
    class landHandler1 extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // 恢复增加按钮的文字
            loadMoreButton.setText("查看更多...");
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            try {
                JSONObject jobj = tools.dealData(content);
                if (jobj == null) {
                    Tools.ShowToastCommon(GoldUniteBlockActivity.this, getResources().getString(R.string.data_null_text), 2);
                } else {
                    // This tests the serialized JSON text for the word result, not the key itself.
                    // If the word appears but the key is absent, getJSONArray throws, and the
                    // catch hides the summary area.
                    if (jobj.toString().contains("result")) {
                        JSONArray result = jobj.getJSONArray("result");
                        // An empty page shows a toast and hides the summary area, and the list is
                        // left as it was.
                        if (result.length() == 0) {
                            Tools.ShowToastCommon(GoldUniteBlockActivity.this, getResources().getString(R.string.network_timeout_data), 2);
                            gold_unite_relativeLayout7.setVisibility(View.INVISIBLE);
                        } else {
                            gold_unite_relativeLayout7.setVisibility(View.VISIBLE);
                            // Page one is added directly to list, which onResume has just cleared;
                            // later pages are collected in list1 and appended in one step.
                            if (pageStart == 1) {
                                for (int i = 0; i < result.length(); i++) {
                                    GoldUniteBean gold = new GoldUniteBean();
                                    JSONObject jsonObject = result.getJSONObject(i);
                                    String cardmoney = jsonObject.optString("cardmoney");
                                    cardnumber = jsonObject.optString("cardnumber");
                                    String cardpaypsd = jsonObject.optString("cardpaypsd");
                                    String fee = jsonObject.optString("fee");
                                    String initpsd = jsonObject.optString("initpsd");
                                    String sfz = jsonObject.optString("sfz");
                                    String userphone = jsonObject.optString("userphone");
                                    gold.setCardmoney(cardmoney);
                                    gold.setCardnumber(cardnumber);
                                    gold.setCardpaypsd(cardpaypsd);
                                    gold.setFee(fee);
                                    gold.setInitpsd(initpsd);
                                    gold.setSfz(sfz);
                                    gold.setUserphone(userphone);
                                    list.add(gold);
                                }
                            } else if (pageStart >= 2) {
                                if (result.length() >= 1) {
                                    list1.clear();
                                    for (int i = 0; i < result.length(); i++) {
                                        GoldUniteBean gold = new GoldUniteBean();
                                        JSONObject jsonObject = result.getJSONObject(i);
                                        String cardmoney = jsonObject.optString("cardmoney");
                                        String cardnumber = jsonObject.optString("cardnumber");
                                        String cardpaypsd = jsonObject.optString("cardpaypsd");
                                        String fee = jsonObject.optString("fee");
                                        String initpsd = jsonObject.optString("initpsd");
                                        String sfz = jsonObject.optString("sfz");
                                        String userphone = jsonObject.optString("userphone");
                                        gold.setCardmoney(cardmoney);
                                        gold.setCardnumber(cardnumber);
                                        gold.setCardpaypsd(cardpaypsd);
                                        gold.setFee(fee);
                                        gold.setInitpsd(initpsd);
                                        gold.setSfz(sfz);
                                        gold.setUserphone(userphone);
                                        list1.add(gold);
                                    }
                                    list.addAll(list1);
                                }
                            }
                        }
                        goldUniteListViewAdapter.notifyDataSetChanged();
                        // 第一页的数据高过10的时候
                        if (list.size() >= 10) {
                            loadMoreView.setVisibility(View.VISIBLE);// 显示加载更多
                        }
                    } else {
                        // A reply without result must carry flag and rtnType; a missing key throws
                        // into the catch. A false flag shows the no-data toast and hides the
                        // summary area.
                        boolean flag = jobj.getBoolean("flag");
                        jobj.getString("rtnType");
                        if (!flag) {
                            Tools.ShowToastCommon(GoldUniteBlockActivity.this, getResources().getString(R.string.network_timeout_data), 2);
                            gold_unite_relativeLayout7.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                gold_unite_relativeLayout7.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // A network failure shows the timeout toast and hides the summary area; the footer
            // label is still restored in onFinish.
            Tools.ShowToastCommon(GoldUniteBlockActivity.this, getResources().getString(R.string.network_timeout_back), 2);
            gold_unite_relativeLayout7.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press event, with a repeat count of 0, finishes the screen with the
        // slide-right animation. The event is then also passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
        }
        return super.onKeyDown(keyCode, event);
    }
}
