/*
 * Serves as a manual test screen for wallet payment calls: onCreate fills a plain list with the
 * labels in test, and onListItemClick switches on the tapped row's position to a helper that
 * builds a parameter map and hands it, with a callback, to the WalletCommonProtocol singleton.
 * Helpers that need a customer read the userId saved in SharedPreference, so it must have been
 * stored beforehand. Row 0 makes no request and feeds the embedded testJson straight into a
 * handler. Each callback either logs the returned JSON, shows the error message in a toast, or is
 * empty.
 */
package com.pelrevex.main.wallet;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.HashMap;

public class PayInterfaceTest extends ListActivity {

	/**
	 * Row labels in display order; a label's index is the position value onListItemClick switches
	 * on, so reordering or inserting entries changes which call each row triggers.
	 */
	private String[] test = { "金运通网银支付", "金运通快捷支付", "金运通解绑", "金运通获取验证码",
			"金运通验证码支付", "金运通绑卡并支付", "金运通绑卡列表", "体验金", "总资产", "金融产品列表（定期）",
			"金融产品列表（活期）", "金融交易明细", "金融交易记录", "购买体验产品", "易宝支付" };
	private ArrayAdapter<String> adapter;
	/**
	 * Canned reply: an object whose value key holds, as an escaped string, a one-element array
	 * carrying result, rtnType and rtnMsg fields; only row 0 uses it.
	 */
	private String testJson= "{\"value\":\"[{\\\"result\\\":{\\\"affective\\\":0,\\\"age\\\":\\\"\\\",\\\"ageEnd\\\":\\\"\\\",\\\"ageStart\\\":\\\"\\\",\\\"agree\\\":0,\\\"autograph\\\":\\\"\\\",\\\"balance\\\":0,\\\"birthday\\\":\\\"\\\",\\\"changeDesc\\\":\\\"\\\",\\\"collegeIntendedTime\\\":\\\"\\\",\\\"collegeIntendedTimeEnd\\\":\\\"\\\",\\\"collegeIntendedTimeStart\\\":\\\"\\\",\\\"constellation\\\":\\\"\\\",\\\"constellationStr\\\":\\\"无星座111\\\",\\\"dictName\\\":\\\"\\\",\\\"ecSalt\\\":8932,\\\"email\\\":\\\"\\\",\\\"emailV\\\":0,\\\"frozenDate\\\":0,\\\"frozenEndTime\\\":0,\\\"frozenMoney\\\":0,\\\"frozenNotice\\\":\\\"\\\",\\\"gender\\\":0,\\\"genderstring\\\":\\\"\\\",\\\"idStr\\\":\\\"\\\",\\\"interestId\\\":0,\\\"interestName\\\":\\\"\\\",\\\"interestType\\\":0,\\\"interestYear\\\":\\\"\\\",\\\"isInside\\\":\\\"1\\\",\\\"isRecommend\\\":\\\"\\\",\\\"is_mobile_validated\\\":1,\\\"lastIp\\\":\\\"\\\",\\\"lastLogin\\\":0,\\\"logins\\\":0,\\\"mobileV\\\":0,\\\"mobilephone\\\":\\\"\\\",\\\"page\\\":null,\\\"pageSize\\\":0,\\\"pageStart\\\":0,\\\"password\\\":\\\"00000000000000000000000000000000\\\",\\\"phoneMob\\\":13800000000,\\\"phoneTel\\\":\\\"\\\",\\\"placeOrigin1\\\":0,\\\"placeOrigin1Str\\\":\\\"\\\",\\\"placeOrigin2\\\":0,\\\"placeOrigin2Str\\\":\\\"\\\",\\\"portraitBig\\\":\\\"\\\",\\\"portraitMiddle\\\":\\\"\\\",\\\"portraitSmall\\\":\\\"\\\",\\\"post\\\":0,\\\"postStr\\\":\\\"\\\",\\\"profession\\\":\\\"\\\",\\\"realName\\\":\\\"\\\",\\\"regTime\\\":1468394286,\\\"regTimeEnd\\\":\\\"\\\",\\\"regTimeStart\\\":\\\"\\\",\\\"registerType\\\":0,\\\"schoolName\\\":\\\"\\\",\\\"seflhoodIds\\\":\\\"\\\",\\\"selfhoods\\\":[],\\\"seniorHighSchool\\\":\\\"\\\",\\\"shoolName\\\":\\\"\\\",\\\"showName\\\":\\\"13800000000\\\",\\\"state\\\":\\\"\\\",\\\"tddDictDetailList\\\":[],\\\"tddDictDetailSelectList\\\":[],\\\"type\\\":\\\"1\\\",\\\"updateTime\\\":0,\\\"userId\\\":101,\\\"userMoney\\\":0,\\\"userName\\\":\\\"13800000000\\\"},\\\"rtnType\\\":\\\"Y\\\",\\\"rtnMsg\\\":\\\"注册成功\\\"}]\"}\n";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// simple_list_item_1 renders each label as a single text row, and the adapter indexes rows
		// the same way as the test array.
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, test);

		getListView().setAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		switch (position) {
		case 0:
			HttpResponseHandler<JSONObject> reg = new HttpResponseHandler<JSONObject>() {
				@Override
				public void onResult(JSONObject object) {

					String userId = object.getString("userId");
					LogUtils.e("userId = " + userId);
				}

				@Override
				public void onError(ResponseError error) {

				}
			};
			// Calling onSuccess directly hands the fixed string to the handler without any network
			// request; onResult logs whatever userId key the delivered object has, and fastjson's
			// getString yields null when that key is absent.
			reg.onSuccess(testJson);
			break;
		case 1:
			JYTQuickPay();
			break;
		case 2:
		case 3:
		case 4:
		case 5:
			sendCodeAndPay();
		case 6:
			getBankCardList();
			break;
		case 7:
			getTasteMoney();
			break;
		case 8:
			getUserAsset();
			break;
		}
	}

	/**
	 * 查询用户资产信息
	 */
	private void getUserAsset() {
		HashMap<String, Object> map = new HashMap<>();
		// The stored userId is sent under the userId key here and in getTasteMoney, but under
		// custNo in getBankCardList and JYTQuickPay.
		String userId = SharedPreference.getString(PayInterfaceTest.this,
				"userId");
		map.put("userId", userId);
		// The result arrives only through the callback: success logs the JSON, failure shows the
		// server's message in a toast, and nothing is returned to the caller.
		WalletCommonProtocol.getInstance().getAssets(map,
				new HttpResponseHandler<JSONObject>() {
					@Override
					public void onResult(JSONObject jsonObject) {
						LogUtils.i("jsonObject = " + jsonObject.toString());
					}

					@Override
					public void onError(ResponseError error) {
						Tools.ShowToastCommon(PayInterfaceTest.this,
								error.getMsg(), 2);
					}
				});

	}

	/**
	 * Same request shape as getUserAsset, sent to getTasteFinance: the stored userId under the
	 * userId key, the result logged and any error toasted.
	 */
	private void getTasteMoney() {
		HashMap<String, Object> map = new HashMap<>();
		String userId = SharedPreference.getString(PayInterfaceTest.this,
				"userId");
		map.put("userId", userId);
		WalletCommonProtocol.getInstance().getTasteFinance(map,
				new HttpResponseHandler<JSONObject>() {
					@Override
					public void onResult(JSONObject jsonObject) {
						LogUtils.i("jsonObject = " + jsonObject.toString());
					}

					@Override
					public void onError(ResponseError error) {
						Tools.ShowToastCommon(PayInterfaceTest.this,
								error.getMsg(), 2);
					}
				});
	}

	/**
	 * Requests the bound card list for the stored user; this endpoint takes the id under custNo,
	 * and an error is received but not shown.
	 */
	private void getBankCardList() {
		HashMap<String, Object> map = new HashMap<>();
		String userId = SharedPreference.getString(PayInterfaceTest.this,
				"userId");
		map.put("custNo", userId);
		WalletCommonProtocol.getInstance().getJYTBankCardList(map,
				new HttpResponseHandler<JSONObject>() {
					@Override
					public void onResult(JSONObject objects) {
						LogUtils.i("jsonObject = " + objects.toString());
					}

					@Override
					public void onError(ResponseError msg) {
					}
				});
	}

	/**
	 * Sends a quick-pay request in which only custNo comes from stored data; the card, identity,
	 * mobile, name, order id 622 and 0.01 amount are fixed sample values, and reqType marks the
	 * caller as the Android app.
	 */
	private void JYTQuickPay() {
		HashMap<String, Object> map = new HashMap<>();
		String userId = SharedPreference.getString(PayInterfaceTest.this,
				"userId");
		map.put("custNo", userId);
		map.put("bankCardNo", "6200000000000000000");
		// orderId goes in as an Integer while every other value is a String, so the protocol
		// receives mixed value types in one map.
		map.put("orderId", 622);
		map.put("idCardNo", "110101199001010000");
		map.put("mobile", "13900000000");
		map.put("name", "测试用户");
		map.put("tranAmount", "0.01");
		map.put("reqType", "APP_Android");
		WalletCommonProtocol.getInstance().JYTBankQuickPay(map,
				new HttpResponseHandler<JSONObject>() {
					@Override
					public void onResult(JSONObject jsonObject) {
					}

					@Override
					public void onError(ResponseError error) {

					}
				});
	}

	/**
	 * Submits a code-based payment built entirely from fixed values, with no stored user id, so
	 * every tap sends the same order id, code, pay type and mobile.
	 */
	private void sendCodeAndPay() {
		HashMap<String, Object> map = new HashMap<>();
		map.put("jytOrderId", "201607111401050255111");
		map.put("verifyCode", "885770");
		map.put("payType", "TD4001");
		map.put("mobile", "13900000000");
		WalletCommonProtocol.getInstance().JYTBankPayByCode(map,
				new HttpResponseHandler<JSONObject>() {
					@Override
					public void onResult(JSONObject jsonObject) {
					}

					@Override
					public void onError(ResponseError error) {

					}
				});
	}
}
