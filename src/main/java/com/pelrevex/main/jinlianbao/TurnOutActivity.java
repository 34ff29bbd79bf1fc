/*
 * Shows the user's held orders and sends a transfer-out request for an amount the user types. On
 * creation the views are bound, the two amounts passed in the starting Intent are displayed, and a
 * first page of held orders is requested. The handler for that request turns the returned array
 * into entities and binds them to the list. The next button checks the typed amount and posts it
 * with the stored user id only if it is non-empty and passes Tools.checkType. Both requests share
 * the inherited progress dialog and build their query by appending the encoded JSON parameters to
 * the URL.
 */
package com.pelrevex.main.jinlianbao;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.TurnoutListAdapter;
import com.pelrevex.main.entity.JlbOrderEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.ListViewForScrollView;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TurnOutActivity extends BasicActivity {
    private ListViewForScrollView trunout_list_view;
    private TurnoutListAdapter listAdapter;
    private RelativeLayout top_layout_left = null;
    private TextView top_title_text = null;
    private EditText turnout_money;
    private TextView turnout_total_money = null;
    private TextView tv_jlb_property = null;
    private Button btn_next;
    /**
     * Display strings taken from the Intent; if an extra is absent the value is null and the
     * TextView shows empty text.
     */
    private String totalMoney = "";
    private String accaountMoney = "";
    /**
     * Set by checkMoney from the trimmed input and then read by checkType and turnMoney, so the
     * check must run before either of them.
     */
    private String turnoutMoney = "";
    /**
     * Never cleared here; each successful fetch appends to it and a new adapter is built over the
     * whole list.
     */
    private List<JlbOrderEntity> list = new ArrayList<JlbOrderEntity>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnout2);
        // Views must be bound before init, because init writes into the title and amount views.
        findViewById();
        init();
    }

    private void findViewById() {
        top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
        // The activity itself is the click listener; onClick dispatches on the view id.
        top_layout_left.setOnClickListener(this);
        top_title_text = (TextView) findViewById(R.id.title_text);
        turnout_total_money = (TextView)findViewById(R.id.turnout_total_money);
        tv_jlb_property = (TextView)findViewById(R.id.tv_jlb_property);
        trunout_list_view = (ListViewForScrollView)findViewById(R.id.trunout_list_view);
        turnout_money = (EditText)findViewById(R.id.turnout_money);
        btn_next = (Button)findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    private void init() {
        top_title_text.setText("转出金联宝");
        totalMoney = getIntent().getStringExtra("totalMoney");
        accaountMoney = getIntent().getStringExtra("licaiMoney");
        turnout_total_money.setText(totalMoney);
        tv_jlb_property.setText(accaountMoney);
        // Starts the held-order request once the amounts are shown; without a stored user id
        // nothing is sent and the list stays empty.
        getUserHoldOrder();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_layout_left: {
                goBack();
                break;
            }
            case R.id.btn_next: {
                checkMoney();
                break;
            }

            default:
                break;
        }
    }

    /*
     *校验转账金额
     */
    private String checkMoney() {
        // Stores the trimmed text in the field so that checkType and turnMoney see the same value;
        // for example, input ' 100 ' becomes '100'.
        turnoutMoney = turnout_money.getText().toString().trim();
        StringBuffer message = new StringBuffer();
        if (TextUtils.isEmpty(turnoutMoney)) {
            message.append("转出金额不可以为空");
            Tools.ShowToastCommon(TurnOutActivity.this,
                    message.toString(), 1);
        } else if (!checkType()) {
            message.append("转出金额为数字");
            Tools.ShowToastCommon(TurnOutActivity.this,
                    message.toString(), 1);
        } else if ("".equals(message.toString())) {
            turnMoney();
        } else {

            Tools.ShowToastCommon(TurnOutActivity.this,
                    message.toString(), 1);
        }
        return "";
    }

    private boolean checkType() {
        boolean result = false;
        // Delegates the numeric test to Tools.checkType, which decides what formats are accepted.
        if (Tools.checkType(turnoutMoney)) {
            result = true;
        }
        return result;
    }

    private void turnMoney() {
        // 联网操作
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            String userId = SharedPreference.getString(
                    getApplicationContext(), "userId");
            // Without a stored user id the method sends nothing and shows no message.
            if (userId != null) {
                params.put("userid", userId);
                params.put("jinlianmoney",turnoutMoney);
                // The order-id string is always sent empty from this screen.
                params.put("orderidStr","");
                String url = UrlApplication.getHttpUrl("jlb_capital/turnOutMoney.html?key=");
                // The JSON object is serialized, encoded by Tools.unicodeStr and appended after
                // 'key=', so the whole parameter set travels in the query string.
                url = url + Tools.unicodeStr(params.toString());
                client.post(url, new landHandler());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            // Runs after every attempt, including when building the parameters throws; it only
            // asks the VM for a collection.
            System.gc();
        }
    }

    /**
     * Handles the transfer response: a null parse result shows the empty-data text, and a non-Y
     * rtnType shows the server's rtnMsg.
     */
    class landHandler extends AsyncHttpResponseHandler {

        @Override
        public void onStart() {
            super.onStart();
            // Shows the activity's shared dialog; onFinish dismisses it, so start and finish must
            // stay paired.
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
            try {
                // A null from tools.dealData is treated as no data and gets the generic toast.
                JSONObject jobj = tools.dealData(content);
                if (jobj == null) {

                    Tools.ShowToastCommon(instance,
                            getResources()
                                    .getString(R.string.data_null_text),
                            2);
                } else {

                    if ("Y".equals(jobj.optString("rtnType"))) {


                    } else {
                        Tools.ShowToastCommon(instance, jobj.optString("rtnMsg"),
                                2);
                    }
                }
            } catch (Exception e) {
                // Any exception while reading the response is only printed, and the user sees
                // nothing.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);

            // A network failure shows the timeout text whatever error or content is passed in.
            Tools.ShowToastCommon(
                    instance,
                    getResources().getString(
                            R.string.network_timeout_back),
                    2);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /*
       获取用户持有订单
    */
    private void getUserHoldOrder() {
        // 联网操作
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            String userId = SharedPreference.getString(
                    getApplicationContext(), "userId");
            if (userId != null) {
                params.put("userid", userId);
                // Page values are sent as strings, and only the first page of 20 is ever requested
                // from here.
                params.put("pageStart", "1");
                params.put("pageSize", "20");
                String url = UrlApplication.getHttpUrl("jlb_order/getUserHoldOrder.html?key=");
                url = url + Tools.unicodeStr(params.toString());
                client.post(url, new getUserHoldOrderlandHandler());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
    }

    class getUserHoldOrderlandHandler extends AsyncHttpResponseHandler {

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
            try {
                JSONObject jobj = tools.dealData(content);
                if (jobj == null) {

                    Tools.ShowToastCommon(instance,
                            getResources()
                                    .getString(R.string.data_null_text),
                            2);
                } else {

                    if ("Y".equals(jobj.optString("rtnType"))) {
                        //获取用户订单成功
                        String result = jobj.optString("result");
                        // The result field holds a JSON array as text. A malformed string throws
                        // before the loop, so the list is unchanged. An element that is not an
                        // object stops the loop after earlier entities were added, and then no
                        // adapter is set.
                        JSONArray jsonArray = new JSONArray(result);
                        for(int i = 0 ; i < jsonArray.length(); i++){
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            String finProName = jsonObject2.optString("finProName");
                            // optDouble yields NaN when the key is missing or not numeric, so
                            // entities can carry NaN profit or remaining money.
                            Double profit = jsonObject2.optDouble("profit");
                            Double surplusMoney = jsonObject2.optDouble("surplusMoney");
                            String orderId = jsonObject2.optString("orderId");

                            JlbOrderEntity entity = new JlbOrderEntity();
                            entity.setFinProName(finProName);
                            entity.setProfit(profit);
                            entity.setOrderId(orderId);
                            entity.setSurplusMoney(surplusMoney);
                            list.add(entity);
                        }
                        // Each success builds a new adapter over the full list, replacing any
                        // earlier one.
                        listAdapter = new TurnoutListAdapter(TurnOutActivity.this,list);
                        trunout_list_view.setAdapter(listAdapter);
                    }  else {
                        // Unlike the transfer handler, a non-Y reply here shows a fixed message,
                        // not rtnMsg.
                        Tools.ShowToastCommon(instance, "获取数据失败",
                                2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);

            Tools.ShowToastCommon(
                    instance,
                    getResources().getString(
                            R.string.network_timeout_back),
                    2);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press counts; auto-repeat events have a non-zero repeat count and do not
        // trigger another jump.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            goBack();
        }
        // The key is still passed to the superclass, so its own back handling runs as well.
        return super.onKeyDown(keyCode, event);
    }
    private void goBack(){
        // Navigates to JinLianBaoActivity rather than finishing, then plays the right-slide
        // transition.
        Tools.JumpToNextActivity(TurnOutActivity.this,
                JinLianBaoActivity.class);
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }
}
