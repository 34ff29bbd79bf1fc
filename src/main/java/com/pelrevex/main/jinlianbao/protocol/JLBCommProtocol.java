/*
 * Wraps one HTTP client to send product and order requests. Each request method fills a parameter
 * map, picks a server path ending in '?key=', and passes both to httpPost. httpPost turns the map
 * into a JSON object, encodes it with Tools.unicodeStr, appends it to the URL and posts it with
 * the caller's handler. Responses go only to that handler; nothing is returned or stored here.
 */
package com.pelrevex.main.jinlianbao.protocol;

import android.util.Log;

import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JLBCommProtocol {

    private AsyncHttpClient httpClient;
    private HashMap<String,AsyncHttpResponseHandler> handlerHashMap;
    public JLBCommProtocol(){
        // One client is created per instance and reused by every request.
        httpClient = new AsyncHttpClient();
    }

    public void httpPost(String url,HashMap<String,Object> parameMap,AsyncHttpResponseHandler asyncHttpResponseHandler){
        JSONObject parameObject = new JSONObject();
        Set<String> stringSet =  parameMap.keySet();
        Log.e("Protocol","httpPost start");
        try {
            // HashMap iteration order is unspecified, so the parameters appear in the JSON in no
            // fixed order.
            for(String key : stringSet){
                // A null key, which a HashMap allows, is skipped.
                if(key !=null){
                    parameObject.put(key,parameMap.get(key));
                }
            }
        } catch (JSONException e) {
            // A JSONException, for example from a NaN or infinite float, ends the loop early. The
            // request is still posted with whatever keys were added before it, and which keys
            // those are depends on the iteration order.
            e.printStackTrace();
        }

        url = url  + Tools.unicodeStr(parameObject.toString());
        httpClient.post(url,asyncHttpResponseHandler);
        // Logged after posting, and the log includes the full encoded query.
        Log.e("Protocol","httpPost url = "+url);
    }

    public void insertUser(){

    }

    public void updateUser(){

    }

    public void getFinancialList(String userId,int startPage,int pageSize,AsyncHttpResponseHandler asyncHttpResponseHandler){
        HashMap<String,Object> parameMap = new HashMap<String,Object>();
        // Page values go in as Integers, so the JSON carries numbers rather than the strings
        // TurnOutActivity sends.
        parameMap.put("pageStart",startPage);
        parameMap.put("pageSize",pageSize);

        String url = UrlApplication.getHttpUrl("jlb_order/getAllFinancialProducts.html?key=");

        httpPost(url,parameMap,asyncHttpResponseHandler);
    }

    public void getFinancialDetail(String financeId,AsyncHttpResponseHandler asyncHttpResponseHandler){
        HashMap<String,Object> parameMap = new HashMap<String,Object>();
        parameMap.put("financialProId",financeId);
        String url = UrlApplication.getHttpUrl("jlb_order/getFinancialProd.html?key=");

        httpPost(url,parameMap,asyncHttpResponseHandler);
    }

    /*
    下理财产品订单
     */
    public void insertOrderInfo(String userId,String proId,float amount,AsyncHttpResponseHandler asyncHttpResponseHandler){
        HashMap<String,Object> parameMap = new HashMap<String,Object>();
        parameMap.put("userId",userId);
        parameMap.put("proId",proId);
        // The amount is a float; NaN or infinity makes the JSON put in httpPost throw.
        parameMap.put("money",amount);

        String url = UrlApplication.getHttpUrl("jlb_order/insertOrderInfo.html?key=");

        httpPost(url,parameMap,asyncHttpResponseHandler);
    }

    /**
     * 获取用户持有订单
     * @param userId
     * @param startPage
     * @param pageSize
     * @param asyncHttpResponseHandler
     */
    public void getUserHolderOrders(String userId,int startPage,int pageSize,AsyncHttpResponseHandler asyncHttpResponseHandler){
        HashMap<String,Object> parameMap = new HashMap<String,Object>();
        parameMap.put("userid",userId);
        parameMap.put("pageStart",startPage);
        parameMap.put("pageSize",pageSize);

        String url = UrlApplication.getHttpUrl("jlb_order/getUserHoldOrder.html?key=");

        httpPost(url,parameMap,asyncHttpResponseHandler);
    }

    public void getUserHistoryOrders(String userId,int startPage,int pageSize,AsyncHttpResponseHandler asyncHttpResponseHandler){
        HashMap<String,Object> parameMap = new HashMap<String,Object>();
        parameMap.put("userid",userId);
        parameMap.put("pageStart",startPage);
        parameMap.put("pageSize",pageSize);

        String url = UrlApplication.getHttpUrl("jlb_order/getUserOrderHis.html?key=");

        httpPost(url,parameMap,asyncHttpResponseHandler);
    }

    //获取用户持有收益

    public void getUserHolderIncome(String userId,int startPage,int pageSize,AsyncHttpResponseHandler asyncHttpResponseHandler){
        HashMap<String,Object> parameMap = new HashMap<String,Object>();
        // This call keys the user as 'userId', while the order queries above use 'userid'.
        parameMap.put("userId",userId);
        parameMap.put("pageStart",startPage);
        parameMap.put("pageSize",pageSize);

        String url = UrlApplication.getHttpUrl("jlb_order/getUserIncomes.html?key=");

        httpPost(url,parameMap,asyncHttpResponseHandler);
    }
}
