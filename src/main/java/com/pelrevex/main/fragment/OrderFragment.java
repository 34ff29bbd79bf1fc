/*
 * Shows the signed-in buyer's orders for one status tab as a paged list, and lets a
 * pending-payment order be cancelled from its row. A list request is sent on every resume, on
 * pull-to-refresh and on load-more. The JSON reply is parsed into OrderEntity objects in
 * landHandler, which then sends uiHandler a message whose what code (101 refresh, 102 load more)
 * decides whether the page replaces or extends the shown list. handleInt, pagerInt, errFlag and
 * listDataItem are the state shared between the request code, the response handler and uiHandler.
 * A cancel click records the row, sends a cancel request and, on success, patches that row in
 * place.
 */
package com.pelrevex.main.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.entity.OrderEntity;
import com.pelrevex.main.goods.OrderBean;
import com.pelrevex.main.goods.OrderNewAdapter;
import com.pelrevex.main.homepagerclass.RefreshLoadmoreLayout;
import com.pelrevex.main.homepagerclass.XtomRefreshLoadmoreLayout;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicFragment;
import com.pelrevex.main.utils.SessionApplication;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BasicFragment implements View.OnClickListener{
    /**
     * Tab code "0" to "5" chosen by the caller; getOrderData maps it to the status filters of the
     * request, and any other value leaves those filters out of the request entirely.
     */
    private String orderStatus;//订单状态
    private View mView;
    private ListView list_order;
    private OrderNewAdapter orderAdapter;
    /**
     * listData is the list the adapter was built with, so it is only changed in place
     * (clear/addAll), never reassigned; listDataItem holds the page parsed from the latest reply
     * until uiHandler consumes it.
     */
    private ArrayList<OrderEntity> listData = new ArrayList<>(),listDataItem;
    private String errMsg;
    /**
     * True when the latest list reply had rtnType "Y"; uiHandler reads it to choose between
     * showing data and the empty view.
     */
    private boolean errFlag;
    /**
     * Also used as the Message.what sent to uiHandler, and tells onFailure whether a page number
     * must be rolled back.
     */
    private int handleInt = 101;//区分下拉刷新(101)和上拉加载(102)
    private RefreshLoadmoreLayout refresh_arrow;
    /**
     * Sent as pageStart; reset to 1 on resume and refresh, raised by one on each load-more.
     */
    private int pagerInt = 1;//当前页数
    private LinearLayout ll_order_list_none_data;
    /**
     * Row index of the last cancel click; landHandlerCancel reads it when the reply arrives, so a
     * second click before that reply redirects the update to the newer row.
     */
    private Integer tagPosition;
    /**
     * Snapshot of the clicked order; getlandJsonCancel builds a request only when all three
     * statuses are "0".
     */
    private String orderIdCancel,OrderStatusCancel,shippingStatusCancel,payStatusCancel;

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Reads the tab code as soon as arguments are set; args must not be null, and a missing
        // key yields null, which matches none of the filter branches.
        orderStatus = args.getString("orderStatus");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once in onCreate so the adapter and its listData survive view recreation; the row
        // view passed to onClick must carry its Integer row index as its tag.
        orderAdapter = new OrderNewAdapter(getActivity(),listData, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tagPosition = (Integer) v.getTag();
                Log.i("TAG","==============="+tagPosition);
                // Only emptiness is checked, so the tag index must be inside listData.
                if( listData != null && listData.size() > 0){
                    orderIdCancel = listData.get(tagPosition).getOrderId();
                    OrderStatusCancel = listData.get(tagPosition).getOrderStatus();
                    shippingStatusCancel = listData.get(tagPosition).getShippingStatus();
                    payStatusCancel = listData.get(tagPosition).getPayStatus();
                    getlandJsonCancel();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and reused when the fragment's view is recreated, keeping
        // the same ListView and adapter.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_order, null);
            list_order = (ListView) mView.findViewById(R.id.list_order);//列表
            refresh_arrow = (RefreshLoadmoreLayout) mView.findViewById(R.id.refresh_arrow);//刷新控件
            ll_order_list_none_data = (LinearLayout) mView.findViewById(R.id.ll_order_list_none_data);
            mView.findViewById(R.id.btn_go_buy).setOnClickListener(this);
            list_order.setAdapter(orderAdapter);
            handleInt = 101;
        }
        // A cached view can still sit in its old container; returning it without detaching makes
        // the framework throw because the child already has a parent.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null){
            parent.removeView(mView);
        }
        // 设置下拉刷新、加载更多监听器
        refresh_arrow.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {
            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout refreshLoadmoreLayout) {
                // Refresh always restarts from page 1, and 101 makes uiHandler replace the list.
                pagerInt = 1;
                handleInt = 101;//区分下拉刷新或者上拉加载
                getOrderData();
            }

            @Override
            public void onStartLoadmore(
                    XtomRefreshLoadmoreLayout refreshLoadmoreLayout) {
                // The page is advanced before the request; onFailure undoes it, e.g. a failed
                // request for page 3 leaves pagerInt at 2 so the next load-more asks for page 3
                // again.
                pagerInt++;
                handleInt = 102;
                getOrderData();
            }

        });
        return mView;
    }

    @Override
    public void onResume() {
        // Each resume reloads page 1 and replaces the list, so rows patched after a cancel are
        // replaced by server data on return.
        pagerInt = 1;
        handleInt = 101;
        getOrderData();
        super.onResume();
    }

    /**
     * Builds the filter JSON, sends it as one encoded query parameter, and leaves the parsing to
     * landHandler.
     */
    private void getOrderData() {
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        Log.i("TAG","状态"+orderStatus);
        try {
            // Page numbers are sent as strings.
            params.put("pageStart", ""+pagerInt);
            params.put("pageSize", "" + pageSize);
            params.put("buyerId", SharedPreference.getString(getActivity().getApplicationContext(),"userId"));
            // The "0" tab sends empty strings for all three filters; every other tab sends
            // comma-separated status codes, e.g. tab "2" sends order statuses 0,1,5 with pay
            // status 2.
            if ("0".equals(orderStatus)){//全部
                params.put("orderStatusStr", "");
                params.put("shippingStatusStr", "");
                params.put("payStatusStr", "");
            } else if ("1".equals(orderStatus)){//待支付
                params.put("orderStatusStr", "0,1");
                params.put("shippingStatusStr", "0");
                params.put("payStatusStr", "0");
            } else if ("2".equals(orderStatus)){//待发货
                params.put("orderStatusStr", "0,1,5");
                params.put("shippingStatusStr", "0,3,5");
                params.put("payStatusStr", "2");
            } else if ("3".equals(orderStatus)) {//待收货
                params.put("orderStatusStr", "5");
                params.put("shippingStatusStr", "1");
                params.put("payStatusStr", "2");
            } else if ("4".equals(orderStatus)) {//待评价
                params.put("orderStatusStr", "5");
                params.put("shippingStatusStr", "2");
                params.put("payStatusStr", "2");
            } else if ("5".equals(orderStatus)) {//已取消
                params.put("orderStatusStr", "4");
                params.put("shippingStatusStr", "0");
                params.put("payStatusStr", "0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON is passed through Tools.unicodeStr and placed in the key parameter; the
        // POST carries no other body.
        String url = "http://www.shop-backend.example:8088/jlwApi/tdd_new_order/getOrderList.html?key="
                + Tools.unicodeStr(params.toString());
        Log.i("TAG",url);
        client.post(url, new landHandler());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_go_buy://跳转购物
                // Opens MainActivity, stores 2 as the application's menu index, then finishes this
                // activity so Back does not return to the order list.
                Tools.JumpToNextActivity(getActivity(),MainActivity.class);
              ((SessionApplication)getActivity().getApplication()).setMenu_index(2);
                getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                getActivity().finish();
                break;
        }
    }

    /**
     * Parses list replies; on success views are only touched through uiHandler, while onFailure
     * stops the indicators directly.
     */
    class landHandler extends AsyncHttpResponseHandler{
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String content) {
            Log.d("tag","onSuccess订单数据: "+content);
            super.onSuccess(content);
            // The fragment may already be detached when the reply arrives; getResources and the
            // toast need an attached activity.
            if (getActivity() == null) {
                return;
            }
            JSONObject jobj = tools.dealData(content);
            Log.i("TAG",String.valueOf(jobj));
            // An unusable reply shows a toast and sends no message to uiHandler.
            if (jobj == null) {
                tools.ShowToastCommon(getActivity(),
                        getResources().getString(R.string.data_null_text), 2);
            } else {
                if ("Y".equals(jobj.optString("rtnType"))) {
                    errFlag = true;
                    // A fresh list per reply, so uiHandler never sees rows from an earlier page.
                    listDataItem = new ArrayList<OrderEntity>();
                    try {
                        // A JSONException partway through keeps the orders parsed before the
                        // failing element, and the message is still sent with them.
                        JSONArray ja = new JSONArray(jobj.optString("result"));
                        if ( null != ja & ja.length() > 0) {
                            for(int i=0;i<ja.length();i++){
                                JSONObject jo = ja.getJSONObject(i);
                                OrderEntity nEntity = new OrderEntity();
                                String orderStatusStr = jo.optString("orderStatusStr");//订单状态
                                // This local shadows the field, so the tab filter is untouched.
                                String orderStatus = jo.optString("orderStatus");//订单状态
                                String shippingStatus = jo.optString("shippingStatus");//发货状态
                                String payStatus = jo.optString("payStatus");//支付状态
                                String addTime = jo.optString("addTimeStr");//订单时间
                                nEntity.setAddTime(addTime);
                                nEntity.setOrderStatusStr(orderStatusStr);
                                // getJSONObject throws when "map" is missing, ending the parsing
                                // of the remaining orders.
                                JSONObject map = jo.getJSONObject("map");
                                String orderAmount = map.optString("orderAmount");//订单金额
                                nEntity.setNew_orderAmount(orderAmount);
                                JSONArray orderGoodsList = map.getJSONArray("orderGoodsList");//商品信息列表
                                nEntity.setOrderStatus(orderStatus);
                                nEntity.setShippingStatus(shippingStatus);
                                nEntity.setPayStatus(payStatus);
                                nEntity.setOrderSn(jo.optString("orderSn"));
                                nEntity.setOrderId(jo.optString("orderId"));
                                if(null != orderGoodsList || orderGoodsList.length() >0){
                                    List<OrderBean> list1=new ArrayList();
                                    for(int j = 0;j<orderGoodsList.length();j++){
                                        JSONObject jsonObject =  orderGoodsList.getJSONObject(j);
                                        OrderBean order = new OrderBean();
                                       order.setGoodsThumb(jsonObject.optString("goodsThumb"));
                                        order.setPrice(jsonObject.optString("price"));
                                        order.setGoodsName(jsonObject.optString("goodsName"));
                                       // optInt yields 0 when quantity is missing or not numeric.
                                       order.setQuantity(jsonObject.optInt("quantity"));
                                        order.setGoodsImage(jsonObject.optString("goodsImage"));
                                       list1.add(order);
                                    }
                                    nEntity.setList(list1);
                                }
                                listDataItem.add(nEntity);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    errFlag = false;
                    // The message is stored; uiHandler shows the empty view on refresh and changes
                    // nothing on load-more.
                    errMsg = jobj.optString("rtnMsg");
                }
                // The what code is the handleInt set by the request started most recently.
                uiHandler.sendEmptyMessage(handleInt);
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            if (getActivity() == null) {
                return;
            }
            // Only load-more advanced the page, so only it is rolled back.
            if (handleInt == 102) {
                pagerInt--;
            }
            // Both calls are made because either indicator may be running.
            refresh_arrow.refreshSuccess();
            refresh_arrow.loadmoreSuccess();
            tools.ShowToastCommon(getActivity(),getResources().getString(
                    R.string.network_timeout_back), 2);
        }
    }

    /**
     * Only an order whose order, shipping and pay statuses are all "0" gets its orderId put into a
     * delete request.
     */
    private void getlandJsonCancel() {
        String url = "";
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            if ("0".equals(OrderStatusCancel) && "0".equals(shippingStatusCancel) && "0".equals(payStatusCancel)) {//待付款取消
                params.put("orderId", orderIdCancel);
                url = "http://www.shop-backend.example:8088/jlwApi/tdd_order/deleteOrderByOrderId.html?key="
                        + Tools.unicodeStr(params.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply goes to landHandlerCancel, which updates the row at tagPosition.
        client.post(url, new landHandlerCancel());
        System.gc();
    }
    /**
     * Handles the cancel reply and updates the clicked row in place instead of reloading the list.
     */
    class landHandlerCancel extends AsyncHttpResponseHandler{
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            if (getActivity() == null) {
                return;
            }
            JSONObject jobj = tools.dealData(content);
            if (jobj == null) {
                tools.ShowToastCommon(getActivity(),
                        getResources().getString(R.string.data_null_text), 2);
            } else {
                // On success the row is marked cancelled locally with order status "2" and
                // shipping and pay statuses "0"; the server's view is only fetched again on the
                // next resume or refresh.
                if ("Y".equals(jobj.optString("rtnType"))) {
                    tools.ShowToastCommon(getActivity(), jobj.optString("rtnMsg"), 0);
                    listData.get(tagPosition).setOrderStatusStr("已取消");
                    listData.get(tagPosition).setOrderStatus("2");
                    listData.get(tagPosition).setShippingStatus("0");
                    listData.get(tagPosition).setPayStatus("0");
                    // listData is shared with the adapter, so notifying it redraws the patched
                    // row.
                    orderAdapter.notifyDataSetChanged();
                } else {
                    tools.ShowToastCommon(getActivity(), jobj.optString("rtnMsg"), 2);
                }
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            if (getActivity() == null) {
                return;
            }
            tools.ShowToastCommon(getActivity(),getResources().getString(
                    R.string.network_timeout_back), 2);
        }
    }
    /**
     * Created with the default constructor during fragment construction, so messages are handled
     * on that thread's Looper, where the list and views are changed.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101://下拉刷新
                    // A refresh replaces the list only when the page has rows; an empty page or a
                    // failed reply shows the empty layout and hides the list, leaving the old rows
                    // in listData.
                    if(errFlag){
                        if(null !=listDataItem && listDataItem.size()>0){
                            listData.clear();
                            listData.addAll(listDataItem);
                            orderAdapter.notifyDataSetChanged();
                            ll_order_list_none_data.setVisibility(View.GONE);
                            refresh_arrow.setVisibility(View.VISIBLE);
                        }else{
                            ll_order_list_none_data.setVisibility(View.VISIBLE);
                            refresh_arrow.setVisibility(View.GONE);
                        }
                    }else{
                        ll_order_list_none_data.setVisibility(View.VISIBLE);
                        refresh_arrow.setVisibility(View.GONE);
                    }
                    refresh_arrow.refreshSuccess();
                    break;
                case 102://上拉加载
                    // Load-more appends the page; an empty page or an error reply appends nothing.
                    if(errFlag){
                        if(null !=listDataItem && listDataItem.size()>0){
                            listData.addAll(listDataItem);
                            orderAdapter.notifyDataSetChanged();
                        }
                    }
                    // Always stops the load-more indicator, whatever the outcome.
                    refresh_arrow.loadmoreSuccess();
                    break;
            }
        };
    };
}
