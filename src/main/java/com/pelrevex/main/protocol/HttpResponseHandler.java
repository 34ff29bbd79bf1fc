/*
 * Turns a raw response body into either a parsed payload for onResult or a ResponseError for
 * onError. The body must be a JSON object whose "value" field holds a JSON array as text, and the
 * array's first element is the record. A record with rtnType "N" becomes error 2000 carrying
 * rtnMsg. Otherwise the payload under resultKey is delivered. Any exception during this becomes
 * ERROR_PARSE, and any network failure becomes 404.
 */
package com.pelrevex.main.protocol;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;

public abstract class HttpResponseHandler<T> extends AsyncHttpResponseHandler {

	/**
	 * Field looked up in the first record; "result" unless the one-argument constructor supplies
	 * another.
	 */
	private String resultKey = "result";

	public HttpResponseHandler() {

	}

	public HttpResponseHandler(String key) {
		resultKey = key;
	}

	@Override
	public void onSuccess(String content) {
		super.onSuccess(content);
		LogUtils.i("content = " + content);
		convert(content);
	}

	/**
	 * Example: {"value":"[{\"result\":\"[{\\\"a\\\":1}]\"}]"} gives a record whose result is a
	 * string. That string parses to a one-element array, so onResult receives {"a":1}. The cast to
	 * T is unchecked, so a type mismatch surfaces inside the subclass's onResult. Any exception
	 * thrown there lands in the catch below as a parse error.
	 */
	private void convert(String content) {
		try {
			String value = JSONObject.parseObject(content).getString("value");
			LogUtils.i("value ok");
			// A missing value or an empty array throws on the following lines and is reported as
			// ERROR_PARSE.
			JSONArray array = JSONArray.parseArray(value);
			LogUtils.i("array OK");
			JSONObject result = array.getJSONObject(0);
			LogUtils.i("result OK");
			if (result.containsKey("rtnType")) {
				String rtnType = result.getString("rtnType");
				LogUtils.i("rtnType ok");
				// Only "N" counts as a failure; any other rtnType falls through to normal
				// extraction.
				if ("N".equals(rtnType)) {
					ResponseError error = new ResponseError(2000, result.getString("rtnMsg"));
					LogUtils.e("response error");
					onError(error);
					return;
				}
			}
			LogUtils.i("result 2 = " + result.toString());
			// Without the key the whole record is the result. If the key holds something other
			// than a string, object or array, neither callback runs.
			if (!result.containsKey(resultKey)) {
				onResult((T) result);
			} else if (result.get(resultKey) instanceof String) {
				JSONArray resultArray = JSONArray.parseArray(result.getString(resultKey));
				// An empty or multi-element array is delivered as the JSONArray. A single element
				// is unwrapped to its JSONObject.
				if (resultArray.isEmpty() || resultArray.size() > 1) {
					onResult((T) resultArray);
				} else {
					LogUtils.i("parseArray OK");
					result = resultArray.getJSONObject(0);
					LogUtils.i("result 3 = " + result.toString());
					onResult((T) result);
				}
			} else if (result.get(resultKey) instanceof JSONObject || result.get(resultKey) instanceof JSONArray) {
				LogUtils.i("result parseArray or object OK");
				onResult((T) result.get(resultKey));
			}
		} catch (Exception e) {
			e.printStackTrace();

			LogUtils.e("parse error occur");

			ResponseError error = new ResponseError(ResponseError.ERROR_PARSE, "解析出现问题");
			onError(error);

		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		ResponseError responseError = new ResponseError(404, "网络连接超时！");
		onError(responseError);
	}

	public abstract void onResult(T object);
	public abstract void onError(ResponseError responeseError);

	/**
	 * Inner, non-static class, so instances need an enclosing handler. Codes are 404 for network
	 * failure, 2000 for rtnType "N" and 2001 for parse errors.
	 */
	public class ResponseError {

		public static final int ERROR_OUT_DATE = 404;
		public static final int ERROR_COMMON = 2000;
		public static final int ERROR_PARSE = 2001;

		private String msg;
		private int code;

		public ResponseError(int type, String msg) {
			this.code = type;
			this.msg = msg;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public int getCode() {
			return code;
		}

		public void setCode(int code) {
			this.code = code;
		}
	}

}
