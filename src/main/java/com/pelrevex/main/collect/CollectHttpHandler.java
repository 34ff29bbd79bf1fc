/*
 * Sends collection and home-page requests to the shop API. Each static request method turns its
 * parameter map into a JSON string and encodes it with Tools.unicodeStr. It then posts that string
 * as the key query parameter through one shared AsyncHttpClient, and the caller's handler receives
 * the response.
 */
package com.pelrevex.main.collect;

import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.Tools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectHttpHandler
{
    /**
     * getInstance creates this lazily, but the request methods are static and never use it.
     */
    public static CollectHttpHandler instance = null;

    private static Tools tools = new Tools();

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static CollectHttpHandler getInstance()
    {
        if (instance == null)
        {
            instance = new CollectHttpHandler();
        }

        return instance;
    }

    public static void getCollectList(Map<String, Object> param, AsyncHttpResponseHandler httpResponseHandler)
    {
        String url = "http://www.shop.example:8088/jlwApi/tdd_collect_goods/getAllCollectGoods.html" + "?key=" + tools.unicodeStr(getJsonParam(param));
        client.post(url, httpResponseHandler);
    }

    /**
     * 获取json格式的参数
     */
    private static String getJsonParam(Map<String, Object> param)
    {
        String result = null;
        JSONObject jsonObject = new JSONObject();
        try
        {
            // Each map entry becomes a JSON field with the same name, so {userId=7} gives
            // {"userId":7}; if put throws, the method returns null.
            for (String key : param.keySet())
            {
                jsonObject.put(key, param.get(key));
            }
            result = jsonObject.toString();
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    public static void getShouYeTopData(Map<String, Object> param, AsyncHttpResponseHandler httpResponseHandler)
    {
        String url = "http://www.shop.example:8088/jlwApi/tdd_goods/indexPhoneGoods.html" + "?key=" + tools.unicodeStr(getJsonParam(param));
        client.post(url, httpResponseHandler);
    }
}
