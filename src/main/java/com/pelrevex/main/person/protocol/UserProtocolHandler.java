/*
 * Sends member-account requests to one fixed HTTP server. Each public method copies the caller's
 * parameter map into a JSON object, passes its text through Tools.unicodeStr and appends the
 * result as the key query parameter of an endpoint-specific URL. It then posts that URL through
 * the single shared AsyncHttpClient. The response goes straight to the supplied handler and
 * nothing is parsed here. One lazily created instance owns the client, so every call shares it.
 */
package com.pelrevex.main.person.protocol;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.Tools;

import java.util.HashMap;
import java.util.Set;

public class UserProtocolHandler {

	/**
	 * The only instance, created on the first getInstance call and returned by every later one.
	 */
	private static UserProtocolHandler protocolHandler;
	
	/**
	 * HTTP通信客户端
	 */
	private AsyncHttpClient httpClient;

	/**
	 * Returns the existing instance without locking once it exists. Otherwise it locks on the
	 * class and checks again, so two threads that both saw null still construct only one handler.
	 */
	public static UserProtocolHandler getInstance() {
		if (protocolHandler != null) {
			return protocolHandler;
		}
		synchronized (UserProtocolHandler.class) {
			if (protocolHandler == null) {
				protocolHandler = new UserProtocolHandler();
			}
		}
		return protocolHandler;
	}

	/**
	 * Private, so getInstance is the only way to obtain a handler and its client.
	 */
	private UserProtocolHandler() {
		httpClient = new AsyncHttpClient();
	}
	
	/**
	 * 获取会员信息
	 * @param map
	 * @param responseHandler
	 */
	public void getUserInfo(HashMap<String, Object> map,AsyncHttpResponseHandler responseHandler) {
		// All parameters travel in the query string, not in a request body. A null map throws
		// NullPointerException in convertMap2Json before anything is sent. An empty map still
		// produces a request with an empty JSON object as the key.
		String url = "http://api.member.example:8088/jlwApi/tdd_member/getMemberInfo.html?key="	+ Tools.unicodeStr(convertMap2Json(map).toString());
		LogUtils.e("url = " + url);
		// Returns at once; the handler is called later with the server's reply.
		httpClient.post(url, responseHandler);
	}
	/**
	 * 获取未读消息
	 * @param map
	 * @param responseHandler
	 */
	public void getNoticeTagCount(HashMap<String, Object> map,AsyncHttpResponseHandler responseHandler) {
		String url = "http://api.member.example:8088/jlwApi/tdd_member/enterMemberCenter.html?key="	+ Tools.unicodeStr(convertMap2Json(map).toString());
		LogUtils.e("url = " + url);
		httpClient.post(url, responseHandler);
	}
	/**
	 * 使用手机号码获取验证码
	 * @param map
	 * @param responseHandler
	 */
	public void createMobileCode(HashMap<String,Object> map, AsyncHttpResponseHandler responseHandler){
		String url = "http://api.member.example:8088/jlwApi/tdd_memberedit/createMobileCode.html?key="	+ Tools.unicodeStr(convertMap2Json(map).toString());
		LogUtils.e("url = " + url);
		httpClient.post(url, responseHandler);
	}
	/**
	 * 手机验证码校验
	 * @param map
	 * @param responseHandler
	 */
	public void checkMobileCode(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler){
		String url = "http://api.member.example:8088/jlwApi/tdd_memberedit/checkMobileCode.html?key="	+ Tools.unicodeStr(convertMap2Json(map).toString());
		// Logs only the endpoint name here, not the URL with its encoded key.
		LogUtils.e("url = checkMobileCode");
		httpClient.post(url, responseHandler);
	}
	/**
	 * 重置登录密码
	 * @param map
	 * @param responseHandler
	 */
	public void resetLoginPass(HashMap<String, Object> map,AsyncHttpResponseHandler responseHandler) {
		// Posts to checkVerificationCodeAfter, which is the endpoint this password-reset call
		// relies on.
		String url = "http://api.member.example:8088/jlwApi/tdd_memberedit/checkVerificationCodeAfter.html?key="	+ Tools.unicodeStr(convertMap2Json(map).toString());
		// As in checkMobileCode, only the endpoint name is logged.
		LogUtils.e("url = checkVerificationCodeAfter");
		httpClient.post(url, responseHandler);
	}
	/**
	 * 判断用户是否是内部账户
	 * @param map
	 * @param responseHandler
	 */
	public void selectUserIsInside(HashMap<String, Object> map ,AsyncHttpResponseHandler responseHandler){
		String url = "http://api.member.example:8088/jlwApi/tdd_member/selectUserIsInside.html?key="	+ Tools.unicodeStr(convertMap2Json(map).toString());
		LogUtils.e("url = " + url);
		httpClient.post(url, responseHandler);
	}
	/**
	 * 判断用户是否通过了交易资格认证
	 * @param map
	 * @param responseHandler
	 */
	public void selectUserIsAuth(HashMap<String, Object> map ,AsyncHttpResponseHandler responseHandler){
		String url = "http://api.member.example:8088/jlwApi/tdd_member/selectUserIsAuth.html?key="	+ Tools.unicodeStr(convertMap2Json(map).toString());
		LogUtils.e("url = " + url);
		httpClient.post(url, responseHandler);
	}

	/**
	 * Same pattern as the other calls: map to JSON, encode into key, post to updateUserAuth.
	 */
	public void updateUserAuth(HashMap<String, Object> map, AsyncHttpResponseHandler responseHandler){
		String url  = "http://api.member.example:8088/jlwApi/tdd_member/updateUserAuth.html?key="	+ Tools.unicodeStr(convertMap2Json(map).toString());
		LogUtils.e("url = " + url);
		httpClient.post(url, responseHandler);
	}

	/**
	 * Copies every entry unchanged, so each value is serialised by fastjson as whatever type it
	 * holds. A null value is stored under its key as null.
	 */
	private JSONObject convertMap2Json(HashMap<String, Object> map) {
		JSONObject json = new JSONObject();
		Set<String> ks = map.keySet();
		for (String key : ks) {
			json.put(key, map.get(key));
		}
		return json;
	}

}
