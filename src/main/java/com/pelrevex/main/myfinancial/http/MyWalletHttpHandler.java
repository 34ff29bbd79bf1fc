/*
 * Builds request URLs for wallet, card, income, contract and agreement endpoints, then sends them
 * through one shared client. Each method turns its parameter map into a JSON string with
 * getJsonParam, passes that through tools.unicodeStr and appends it as the key query value.
 * Results come back only through the given response handler. Some methods are static and some need
 * the lazily created singleton from getInstance.
 */
package com.pelrevex.main.myfinancial.http;

import android.util.Log;

import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.Tools;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletHttpHandler {


	/**
	 * Public and mutable, so code outside the class can replace or clear the singleton.
	 */
	public static MyWalletHttpHandler instance;

	private static Tools tools = new Tools();
	/**
	 * One client and one Tools object are shared by every request from every method.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Creates the instance on the first call and returns that same object afterwards; only the
	 * non-static request methods need it.
	 */
	public static MyWalletHttpHandler getInstance() {
		if (instance == null) {
			instance = new MyWalletHttpHandler();
		}
		return instance;
	}

	/**
	 * 获取钱包信息
	 * 
	 * @param params
	 */
	public static void getWalletInfo(Map<String, Object> params,
			AsyncHttpResponseHandler res) {
		// params must be non-null, since getJsonParam iterates its keys; an empty map becomes
		// "{}".
		String url = "http://www.finance-app.example:8088/jlbao/ygb_moneyflow/getMoneyFlowById.html?key="
				+ tools.unicodeStr(getJsonParam(params));
		client.post(url, res);
	}

	/**
	 * 获取钱包列表
	 * 
	 * @param params
	 */
	public static void getWalletInfoList(Map<String, Object> params,
			AsyncHttpResponseHandler res) {
		String url = "http://www.finance-app.example:8088/jlbao/ygb_moneyflow/selectHqMoneyFlowListApp.html?key="
				+ tools.unicodeStr(getJsonParam(params));
		client.post(url, res);
	}

	/**
	 * 获取卡列表
	 * 
	 * @param params
	 */
	public static void getJinLianCardList(Map<String, Object> params,
			AsyncHttpResponseHandler res) {
		String url = "http://www.finance-app.example:8088/jlwApi/tdd_jlwcard/findJlzxCardList.html?key="
				+ tools.unicodeStr(getJsonParam(params));
		// Logs the full request URL, including the encoded parameters, at error level under the
		// tag "jinliancard".
		Log.e("jinliancard",url);
		// Sent as GET, unlike the other requests, which all use POST.
		client.get(url, res);
	}

	/**
	 * 获取收益总额
	 * 
	 * @param params
	 * @param res
	 */
	public void getUserIncomes(Map<String, Object> params,
			AsyncHttpResponseHandler res) {
		String url = "http://www.finance-app.example:8088/jlbao/jlb_order/getUserIncomes.html?key="
				+ tools.unicodeStr(getJsonParam(params));
		client.post(url, res);
	}

	public void lendOutMoneyForContract(Map<String, Object> params,
			AsyncHttpResponseHandler res) {
		String url = "http://www.finance-app.example:8088/jlbao/jlb_contract/lendOutMoneyForContract.html?key="
				+ tools.unicodeStr(getJsonParam(params));
		client.post(url, res);
	}

	/**
	 * 更新合同
	 * 
	 * @param params
	 * @param res
	 */
	public void updateContract(Map<String, Object> params,
			AsyncHttpResponseHandler res) {
		String url = "http://www.finance-app.example:8088/jlbao/jlb_contract/updateContract.html?key="
				+ tools.unicodeStr(getJsonParam(params));
		client.post(url, res);
	}

	/**
	 * 获取协议模版
	 * 
	 * @param params
	 * @param res
	 */
	public void getProAgreeMentByProId(Map<String, Object> params,
			AsyncHttpResponseHandler res) {
		String url = "http://www.finance-app.example:8088/jlbao/ygb_moneyflow/getProAgreeMentByProId.html?key="
				+ tools.unicodeStr(getJsonParam(params));
		client.post(url, res);
	}
	/**
	 * Copies every map entry into a JSONObject and returns its text; when put throws a
	 * JSONException, the stack trace is printed and null is returned, and the caller then passes
	 * that null on to unicodeStr.
	 */
	private static String getJsonParam(Map<String, Object> params) {
		JSONObject json = new JSONObject();
		try {
			for (String keys : params.keySet()) {
				// On Android, putting a null value removes the key rather than storing a JSON
				// null, so null-valued entries are missing from the output.
				json.put(keys, params.get(keys));

			}
			return json.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
