/*
 * Shows two grids of pictures for the item named by the ygbMoneyflowId extra, plus an action
 * button whose state depends on statusInt. On creation each grid is bound to an empty list, and
 * two asynchronous requests (picType "1" and "2") fill those lists from their callbacks. Tapping
 * the button starts a chain of calls: userIsAuth checks whether the stored user is
 * identity-verified, then always calls getIdentityInfo to fetch bank cards. That result goes to
 * isIntent, which opens the purchase screen or prompts for verification or card binding. The
 * fields isuserA, bandCode, arrayBankInfo, userCardNumber and userName carry state between these
 * steps.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.HomeGridViewAdapter;
import com.pelrevex.main.adapter.QiYiGridViewAdapter;
import com.pelrevex.main.collect.RelatePicBean;
import com.pelrevex.main.financial.AddBankCardForFinaciActivity;
import com.pelrevex.main.myfinancial.FinancialBuyActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.person.UserAuthActivity;
import com.pelrevex.main.person.protocol.UserProtocolHandler;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.ActivityManagerApplication;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.ButtonDialog;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相关图片
 */
public class RelatePicdActivity extends Activity {

	private TextView title_text_html;
	String oneymoney;
	/**
	 * Set by the verification and bank-card callbacks; isIntent receives them as arguments in the
	 * order (verified, card bound).
	 */
	private boolean bandCode,isuserA;
	/**
	 * JSON text of the card list from the last non-empty bank-card result, forwarded to the
	 * purchase screen as bankInfo.
	 */
	String arrayBankInfo;
	Button button;
	String ygbMoneyflowId;
	ImageView image;
	Intent intent;
	QiYiGridViewAdapter qiYiGridViewAdapter;
	private ArrayList<RelatePicBean> listData;
	String statusInt;
	/**
	 * Numeric form of statusInt, parsed in findViewById and used to choose the button state.
	 */
	int statusInt1 = 1;
	private GridView qiyeGridView;
	private GridView homeGridView;
	HomeGridViewAdapter homeGridViewAdapter;
	private ArrayList<RelatePicBean> listDatahome;
	/**
	 * Filled only when verification reports an auth_status other than "0"; otherwise it stays null
	 * and is forwarded as null to the card-binding screen.
	 */
	private String userCardNumber;
	private String userName;
	private String type;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relate_picd);
		// All three extras come from the launching Intent; statusInt must hold an integer string
		// because findViewById parses it.
		ygbMoneyflowId = getIntent().getStringExtra("ygbMoneyflowId");
		statusInt = getIntent().getStringExtra("statusInt");
		oneymoney = getIntent().getStringExtra("oneymoney");
		Log.e("========", "==ygbMoneyflowId==" + ygbMoneyflowId);
		Log.e("========", "==statusInt==" + statusInt);
		init();
	}

	/**
	 * 初始化入口
	 */
	private void init() {
		findViewById();
	}

	private void findViewById() {
		// Integer.parseInt throws NumberFormatException when the extra is missing or not an
		// integer, so the caller must pass something like "1".
		statusInt1 = Integer.parseInt(statusInt);
		qiyeGridView = (GridView) findViewById(R.id.qiyeGridView);
		homeGridView = (GridView) findViewById(R.id.homeGridView);
		title_text_html = (TextView) findViewById(R.id.title_text_html);
		button = (Button) findViewById(R.id.financial_now_apply__btn1);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userIsAuth();
			}
		});
		image = (ImageView) findViewById(R.id.back_image);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_text_html.setText("相关图片");
		listData = new ArrayList<RelatePicBean>();
		listDatahome = new ArrayList<RelatePicBean>();
		// Each adapter wraps the same list instance its response callback appends to, so
		// notifyDataSetChanged is enough to show new rows. The lists are never cleared, so every
		// load adds to what is already there.
		qiYiGridViewAdapter = new QiYiGridViewAdapter(this, listData);
		homeGridViewAdapter = new HomeGridViewAdapter(this, listDatahome);
		qiyeGridView.setAdapter(qiYiGridViewAdapter);
		// Both requests run asynchronously, so the grids stay empty until their callbacks arrive,
		// in either order.
		getJingPinListData();
		homeGridView.setAdapter(homeGridViewAdapter);
		getJingPinListData2();
		setTestForBtn(statusInt1);
	}

	public void getJingPinListData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ygbMoneyflowId", ygbMoneyflowId);
		// picType "1" fills qiyeGridView; getJingPinListData2 asks for "2" to fill homeGridView.
		map.put("picType", "1");
		Log.e("========", "==ygbMoneyflowId==" + ygbMoneyflowId);
		getJingPinData(map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.e("========", "==content==" + content);
				if (content != null) {
					JSONObject jo;
					try {
						jo = new JSONObject(content);
						// optString returns an empty string when value is absent, and the length
						// check then skips parsing.
						String value = jo.optString("value");
						if (value.length() > 1) {
							// Drops the first and last characters of value before parsing, so a
							// value of [{"result":[...]}] becomes {"result":[...]}. A value of one
							// character or less is ignored.
							String substring = value.substring(1, value.length() - 1);
							JSONObject jsonObject = new JSONObject(substring);
							// getJSONArray throws when result is missing, which lands in the catch
							// below and leaves the list unchanged.
							JSONArray resultJa = jsonObject.getJSONArray("result");
							// Every field is read with optString, so a missing field becomes an
							// empty string in the bean rather than an error.
							for (int i = 0; i < resultJa.length(); i++) {
								JSONObject jsonObjectResult = resultJa.optJSONObject(i);
								String addTime = jsonObjectResult.optString("addTime");
								String id = jsonObjectResult.optString("id");
								String picName = jsonObjectResult.optString("picName");
								String picThumbnailUrl = jsonObjectResult.optString("picThumbnailUrl");
								String picType = jsonObjectResult.optString("picType");
								String picUrl = jsonObjectResult.optString("picUrl");
								String sortId = jsonObjectResult.optString("sortId");
								String FcId = jsonObjectResult.optString("ygbMoneyflowId");

								RelatePicBean relatePicBean = new RelatePicBean();
								relatePicBean.setAddTime(addTime);
								relatePicBean.setId(id);
								relatePicBean.setPicName(picName);
								relatePicBean.setPicType(picType);
								relatePicBean.setPicThumbnailUrl(picThumbnailUrl);
								relatePicBean.setPicUrl(picUrl);
								relatePicBean.setSortId(sortId);
								relatePicBean.setYgbMoneyflowId(FcId);
								listData.add(relatePicBean);
							}
							Log.e("====", "'listData'''" + listData.toString());
							qiYiGridViewAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				// The base handler runs after parsing, whether or not parsing succeeded.
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	public void getJingPinListData2() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ygbMoneyflowId", ygbMoneyflowId);
		map.put("picType", "2");
		getJingPinData(map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				Log.e("========", "==content==" + content);
				if (content != null) {
					JSONObject jo;
					try {
						jo = new JSONObject(content);
						String value = jo.optString("value");
						// Same unwrapping as the picType "1" request: the first and last
						// characters of value are removed before parsing.
						if (value.length() > 1) {
							String substring = value.substring(1, value.length() - 1);
							JSONObject jsonObject = new JSONObject(substring);
							JSONArray resultJa = jsonObject.optJSONArray("result");
							for (int i = 0; i < resultJa.length(); i++) {
								JSONObject jsonObjectResult = resultJa.optJSONObject(i);
								String addTime = jsonObjectResult.optString("addTime");
								String id = jsonObjectResult.optString("id");
								String picName = jsonObjectResult.optString("picName");
								String picThumbnailUrl = jsonObjectResult.optString("picThumbnailUrl");
								String picType = jsonObjectResult.optString("picType");
								String picUrl = jsonObjectResult.optString("picUrl");
								String sortId = jsonObjectResult.optString("sortId");
								String FcId = jsonObjectResult.optString("ygbMoneyflowId");

								RelatePicBean relatePicBean = new RelatePicBean();
								relatePicBean.setAddTime(addTime);
								relatePicBean.setId(id);
								relatePicBean.setPicName(picName);
								relatePicBean.setPicType(picType);
								relatePicBean.setPicThumbnailUrl(picThumbnailUrl);
								relatePicBean.setPicUrl(picUrl);
								relatePicBean.setSortId(sortId);
								relatePicBean.setYgbMoneyflowId(FcId);
								listDatahome.add(relatePicBean);
							}
							homeGridViewAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				super.onSuccess(content);
			}
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
			}
		});
	}

	/**
	 * Status 1 sets the buy label and makes the button visible. Statuses 0, 2, 3, 4 and 5 each set
	 * their own label, disable the button and apply the pressed-style colour and background. Any
	 * other value leaves the button as the layout defined it.
	 */
	public void setTestForBtn(int statusInt) {
		switch (statusInt) {
		case 0:// = 0未开始
			button.setText("未开始");
			button.setEnabled(false);
			button.setTextColor(getResources().getColor(R.color.menu_btn_text_color));
			button.setBackgroundResource(R.drawable.btn_default_pressed_b);
			break;
		case 1:// = 1申购中
			button.setText("立即购买");
			button.setVisibility(View.VISIBLE);
			break;
		case 2:// = 2申购完---已售罄
			button.setText("已售罄");
			button.setEnabled(false);
			button.setTextColor(getResources().getColor(R.color.menu_btn_text_color));
			button.setBackgroundResource(R.drawable.btn_default_pressed_b);
			break;
		case 3:// = 3结束
			button.setText("已结束");
			button.setEnabled(false);
			button.setTextColor(getResources().getColor(R.color.menu_btn_text_color));
			button.setBackgroundResource(R.drawable.btn_default_pressed_b);
			break;
		case 4:// = 4满标---已售罄
			button.setText("已售罄");
			button.setEnabled(false);
			button.setTextColor(getResources().getColor(R.color.menu_btn_text_color));
			button.setBackgroundResource(R.drawable.btn_default_pressed_b);
			break;
		case 5:// = 5募集期已结束
			button.setText("募集期已结束");
			button.setEnabled(false);
			button.setTextColor(getResources().getColor(R.color.menu_btn_text_color));
			button.setBackgroundResource(R.drawable.btn_default_pressed_b);
			break;
		}
	}
	
	
	
	/**
	 * 
	 * 送出请求,获取相关图片.
	 */
	public void getJingPinData(Map<String, Object> param, AsyncHttpResponseHandler handler) {
		Tools tools = new Tools();
		AsyncHttpClient client = new AsyncHttpClient();
		// 请求信息
		String url = "http://www.finance-app.example:8088/app/ygb_moneyflow/selectYgbMoneyFlowPicByYid.html?key="
				+ Tools.unicodeStr(getJsonParam(param));
		Log.d("tags", "getJingPinData: " + url);
		client.post(url, handler);
	}

	/**
	 * Copies every map entry into a JSON object, with key order following the HashMap and so not
	 * fixed. Returns null if any put fails.
	 */
	private static String getJsonParam(Map<String, Object> param) {
		JSONObject jsonObject = new JSONObject();
		try {
			for (String key : param.keySet()) {
				jsonObject.put(key, param.get(key));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return jsonObject.toString();
	}
	
	
	
	
	/**
	 * 检查用户是否经行实名认证
	 */
	private void userIsAuth() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// userId is read from shared preferences, so the request is made for whichever user is
		// stored there.
		String sp = SharedPreference.getString(this, "userId");
		hashMap.put("userId", sp);
		UserProtocolHandler.getInstance().selectUserIsAuth(hashMap,
				new HttpResponseHandler<com.alibaba.fastjson.JSONObject>() {

					@Override
					public void onResult(com.alibaba.fastjson.JSONObject jsonObject) {
						if (jsonObject != null) {
							// A rtnType other than Y is treated as unverified. Every branch with a
							// non-null response goes on to getIdentityInfo, so the bank-card check
							// always follows the verification check.
							if ("Y".equals(jsonObject.getString("rtnType"))) {
								String authStatus = jsonObject.getString("auth_status");
							
								if ("0".equals(authStatus)) {
									isuserA = false;
									getIdentityInfo();
								} else {
									Log.e("TAG", "已进行实名认证 onResult: " + jsonObject.toString());
									// Only this branch records cardid and realName, which later
									// prefill the card-binding screen.
									isuserA = true;
									userCardNumber = jsonObject.getString("cardid");
									userName = jsonObject.getString("realName");
									getIdentityInfo();
								}
							} else {
								isuserA = false;
								getIdentityInfo();
							}
						} else {
							// A null response shows a toast with empty text and ends the chain, so
							// no navigation happens.
							Tools.ShowToastCommon(RelatePicdActivity.this, "", 0);
						}
					}

					@Override
					public void onError(ResponseError error) {
					}
				});
	}
	
	
	
	/**
	 * 获取用户的银行卡信息, 判断用户是否已绑卡.
	 */
	protected void getIdentityInfo() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String sp = SharedPreference.getString(this, "userId");
		map.put("userId", sp);
		WalletCommonProtocol.getInstance().getBankInfo(map, new HttpResponseHandler<com.alibaba.fastjson.JSONArray>("listCard") {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}

			@Override
			public void onResult(com.alibaba.fastjson.JSONArray listCard) {
				// A non-null, non-empty list counts as a bound card; a null or empty list sets
				// bandCode to false. Either way isIntent runs with the verification result saved
				// earlier by userIsAuth.
				if (listCard != null && !listCard.isEmpty()) {
					Log.d("tag", "onResult: " + listCard.toString());
					bandCode = true;
					arrayBankInfo = listCard.toString();
					isIntent(isuserA,bandCode);
				} else {
					LogUtils.e("jsonObject = " + listCard);
					if (listCard == null || listCard.isEmpty()) {
						bandCode = false;
						isIntent(isuserA,bandCode);
					} else {
						bandCode = true;
						arrayBankInfo = listCard.toString();
						isIntent(isuserA,bandCode);
					}
				}
			}

			@Override
			public void onError(ResponseError error) {

			}
		});
	}
	
	
	
	
	/**
	 * 判断页面的跳转
	 * @param bandCode 是否绑卡
	 */
	private void isIntent(boolean isuserA , boolean bandCode) {
		// Verified with a bound card opens the purchase screen. A bound card without verification
		// asks for verification. No card, verified or not, asks the user to bind one; for example
		// isuserA=false and bandCode=false reaches the last branch.
		if (bandCode == true && isuserA == true) {
			Intent intent = new Intent(this, FinancialBuyActivity.class);
			intent.putExtra("ygbMoneyflowId", ygbMoneyflowId);
			intent.putExtra("bankInfo", arrayBankInfo);
			intent.putExtra("oneymoney", oneymoney);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			// The current activity is registered with ActivityManagerApplication only after the
			// purchase screen has been started.
			ActivityManagerApplication.addActivity(this);
		} else if (isuserA == false && bandCode == true) {
			final ButtonDialog dialog = new ButtonDialog(this);
			dialog.setText("请先去实名认证？");
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确定");
			dialog.setButtonListener(new ButtonDialog.OnButtonListener() {

				@Override
				public void onLeftButtonClick(ButtonDialog buttonDialog) {
					dialog.cancel();
				}

				@Override
				public void onRightButtonClick(ButtonDialog buttonDialog) {
					// Confirm closes the dialog and opens the verification screen; the left button
					// only closes it.
					dialog.cancel();
					Intent intent = new Intent(RelatePicdActivity.this, UserAuthActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		} else {
			final ButtonDialog dialog = new ButtonDialog(this);
			dialog.setText("未绑卡，请先绑卡!");
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确定");
			dialog.setButtonListener(new ButtonDialog.OnButtonListener() {
				@Override
				public void onLeftButtonClick(ButtonDialog buttonDialog) {
					dialog.cancel();
				}
				@Override
				public void onRightButtonClick(ButtonDialog buttonDialog) {
					dialog.cancel();
					Intent intent = new Intent(RelatePicdActivity.this, AddBankCardForFinaciActivity.class);
					// userCardNumber and userName are null unless userIsAuth saw a verified user.
					intent.putExtra("userCardNumber", userCardNumber);
					intent.putExtra("userName", userName);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			});
		}
	}
	
	
}
