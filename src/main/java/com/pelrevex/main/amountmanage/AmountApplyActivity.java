/*
 * Shows a paged list of the signed-in user's application records. onCreate builds the screen at
 * once when the inherited network info reports a connection; otherwise it registers a connectivity
 * receiver that builds it later. initView wires a LazyScrollView whose bottom event asks for the
 * next page. Each page is requested by getApplyJson and parsed by landHandler into listData, which
 * grows across pages. The first page that brings rows binds the adapter and reads the total count,
 * and later pages only refresh it, with paging state held in fields inherited from BasicActivity.
 */
package com.pelrevex.main.amountmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.MemberBalancesAdapter;
import com.pelrevex.main.entity.MemberBalancesEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请记录界面
 */
public class AmountApplyActivity extends BasicActivity {
    public RelativeLayout middle_layout;
    private LazyScrollView scroll_view = null;
    private ListView lv_appply_detail_list = null;

    /**
     * Holds every record fetched so far, in page order; pages are appended and the list is never
     * cleared, and this same list is handed to the adapter on the first page.
     */
    private ArrayList<MemberBalancesEntity> listData = new ArrayList<MemberBalancesEntity>();
    private LinearLayout ll_load_more = null;
    private TextView tv_load_more_btn = null;
    /**
     * Stays null until a first page brings at least one row; later pages only call
     * notifyDataSetChanged on it.
     */
    private MemberBalancesAdapter memberBalancesAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, because the toasts, the request handler and the adapter all
        // use instance as their context.
        instance = this;
        setContentView(R.layout.activity_amount_apply);
        // info comes from the base class; when it is null or not available, the screen is not
        // built here and waits for the receiver below.
        if (info != null && info.isAvailable()) {
            initView();
        } else {
            Tools.ShowToastCommon(instance, getResources().getString(R.string.network_connection_not_available), 2);
            connectionReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    network = isNetworkAvailable(context);
                    // lv_appply_detail_list is only assigned inside initView, so the null check
                    // stops repeated connectivity broadcasts from building the view and sending
                    // the first request more than once.
                    if (network && lv_appply_detail_list == null) {
                        initView();
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(connectionReceiver, intentFilter);
        }
    }

    public void initView() {
        super.initView();
        lv_appply_detail_list = (ListView) findViewById(R.id.lv_apply_detail_list);
        middle_layout = (RelativeLayout) findViewById(R.id.middle_layout);
        ll_load_more = (LinearLayout) findViewById(R.id.ll_load_more);
        tv_load_more_btn = (TextView) findViewById(R.id.tv_load_more_btn);
        title_text.setText("申请记录");
        //上拉加载部分
        scroll_view = (LazyScrollView) findViewById(R.id.scroll_view);
        scroll_view.getView();
        scroll_view.setOnScrollListener(new LazyScrollView.OnScrollListener() {

            @Override
            public void onTop() {
            }

            @Override
            public void onScroll() {

            }

            @Override
            public void onBottom() {
                // total_page is set by totalPage() after the first response; with total_page 3 and
                // pageStart 1, two bottom hits load pages 2 and 3, and the third shows the
                // no-more-data text.
                if (total_page > pageStart) {
                    pageStart++;
                    getApplyJson();
                } else {
                    // Removing the listener stops any further bottom events from sending requests
                    // once the last page is reached.
                    scroll_view.setOnScrollListener(null);
                    ll_load_more.setVisibility(View.VISIBLE);
                    tv_load_more_btn.setText(getResources().getString(R.string.list_data_null));
                }
            }
        });
        init();
    }

    private void init() {
        //标题
        title_text.setText("申请记录");
        // The first request uses whatever pageStart holds on entry; the handler treats pageStart 1
        // as the first page.
        getApplyJson();
    }

    public void onClick(View v) {
        // Clicks that come too soon after the previous one are ignored, so a double tap on back
        // does not open the manage screen twice.
        if (!tools.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back_image:
                    goBack();
                    break;
            }
        }
    }

    private void getApplyJson() {
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            // Fixed at 15 rows per request and written into the shared field before every call.
            pageSize = 15;
            params.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
            params.put("pageStart", "" + pageStart);
            params.put("pageSize", "" + pageSize);
            // The whole parameter object is serialised, passed through Tools.unicodeStr and sent
            // as the key query parameter, with no separate body given to post.
            String url = "http://api.example:8088/jlwApi/"
                    + "tdd_memberblances/getUserAccountList.html?key=" + Tools.unicodeStr(params.toString());
            client.post(url, new landHandler());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            System.gc();
        }
    }

    //手机返回键
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event, not its repeats, finishes the activity; the event still goes
        // on to default handling, and other keys pass straight through.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //如果需要处理，返回true,否则false
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回上一界面
     */
    private void goBack() {
        // The menu index is stored on the application object before the jump, so it is already set
        // when AmountManageActivity starts.
        mApplication.setMenu_index(3);
        Tools.JumpToNextActivity(instance, AmountManageActivity.class);
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
    }


    /**
     * Handles each page response for getApplyJson, showing the shared dialog on start and
     * dismissing it on finish.
     */
    class landHandler extends AsyncHttpResponseHandler {
        public void onStart() {
            super.onStart();
            dialog.show();
        }

        public void onFinish() {
            super.onFinish();
            dialog.dismiss();
        }

        public void onSuccess(String content) {
            super.onSuccess(content);
            try {
                JSONObject jobj = tools.dealData(content);
                // A null result from dealData gives a no-data toast; a response whose rtnType is
                // anything but Y is dropped without a message.
                if (jobj == null) {
                    Tools.ShowToastCommon(instance, getResources().getString(R.string.data_null_text), 2);
                } else if ("Y".equals(jobj.optString("rtnType"))) {
                    JSONObject dataObject;
                    // result is read as a string and parsed again; a missing field yields an empty
                    // string, whose parse throws a JSONException that is only printed.
                    JSONArray ja = new JSONArray(jobj.optString("result"));
                    for (int i = 0; i < ja.length(); i++) {
                        dataObject = (JSONObject) ja.get(i);
                        MemberBalancesEntity consume = new MemberBalancesEntity();
                        consume.setAddTimeStr(dataObject.optString("addTimeStr"));
                        consume.setAmount(dataObject.optString("amount"));
                        consume.setIsPaid(dataObject.optString("isPaid"));
                        // The entity id is taken from the idStr field.
                        consume.setId(dataObject.optString("idStr"));
                        consume.setOrderType(dataObject.optString("orderType"));
                        consume.setLogId(dataObject.optString("logId"));
                        consume.setAddDateStr(dataObject.optString("addDateStr"));

                        listData.add(consume);
                    }

                    // If no rows have been collected at all, nothing is bound and totalCount is
                    // not read.
                    if (!listData.isEmpty()) {
                        if (pageStart == 1) {
                            // totalCount is read only on page 1, before totalPage() runs, since
                            // the paging check in onBottom depends on it.
                            recieve_num = jobj.optInt("totalCount");
                            totalPage();
                            memberBalancesAdapter = new MemberBalancesAdapter(instance, listData);
                            lv_appply_detail_list.setAdapter(memberBalancesAdapter);
                        } else {
                            // Later pages were appended to listData above, so a refresh is enough.
                            memberBalancesAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // Any failure shows the timeout toast and leaves listData as it was.
            Tools.ShowToastCommon(instance, getResources().getString(R.string.network_timeout_back), 2);
        }
    }
}
