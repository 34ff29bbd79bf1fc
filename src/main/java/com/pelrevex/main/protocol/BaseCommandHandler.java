/*
 * Gives request handlers a shared base: one AsyncHttpClient, post and get helpers that log the URL
 * before sending, and a converter that copies a parameter map into JSON and logs it. Every object
 * constructed through the protected constructor gets its own client. getInstance returns one
 * lazily created plain BaseCommandHandler.
 */
package com.pelrevex.main.protocol;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;

import java.util.HashMap;
import java.util.Set;

public class BaseCommandHandler{

	private static BaseCommandHandler protocolHandler;
	/** HTTP通信客户端 */
	private AsyncHttpClient httpClient;

	/**
	 * Always builds a BaseCommandHandler itself, never a subclass. The second null check inside
	 * the lock keeps racing threads to a single instance.
	 */
	public static BaseCommandHandler getInstance() {
		if (protocolHandler != null) {
			return protocolHandler;
		}
		synchronized (BaseCommandHandler.class) {
			if (protocolHandler == null) {
				protocolHandler = new BaseCommandHandler();
			}
		}
		return protocolHandler;
	}

	protected BaseCommandHandler() {
		httpClient = new AsyncHttpClient();
	}

	protected void post(String url, AsyncHttpResponseHandler responseHandler) {
		LogUtils.e("url = " + url);
		httpClient.post(url, responseHandler);
	}

	protected void get(String url, AsyncHttpResponseHandler responseHandler) {
		LogUtils.e("url = " + url);
		httpClient.get(url, responseHandler);
	}

	/**
	 * Throws NullPointerException on a null map. The full JSON is logged before it is returned.
	 */
	protected JSONObject convertMap2Json(HashMap<String, Object> map) {
		JSONObject json = new JSONObject();
		Set<String> ks = map.keySet();
		for (String key : ks) {
			json.put(key, map.get(key));
		}
		LogUtils.e("json = " + json.toString());
		return json;
	}
}
