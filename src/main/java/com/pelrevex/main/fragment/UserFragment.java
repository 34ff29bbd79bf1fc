/*
 * Shows the signed-in user's account page: order-status counters, a cart count, an avatar and
 * shortcuts to other screens. onActivityCreated binds the views, then init reads the stored
 * "login" flag. When the user is signed in, init shows the stored user name and sends two
 * requests; when not, it shows the login button and zeroed counters. landHandler's reply fills the
 * count fields, which initData writes to this page's badges and to MainActivity.instance's badge.
 * landHandlerInfo's reply only copies profile values into SharedPreference. Clicks open the
 * matching activity, or LoginActivity whenever islogin is not "1".
 */
package com.pelrevex.main.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.activity.OrderTabActivity;
import com.pelrevex.main.amountmanage.AmountManageActivity;
import com.pelrevex.main.delivery.DeliveryActivity;
import com.pelrevex.main.jinlianbao.JinLianBaoActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.person.PersonInfoActivity;
import com.pelrevex.main.person.SecuritySettingActivity;
import com.pelrevex.main.utils.ImageLoadOptions;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SessionApplication;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener, so every view registered in findViewById is routed by id
 * through onClick.
 */
public class UserFragment extends Fragment implements View.OnClickListener{
	private ImageView avator = null;
	/**
	 * Full avatar URL, built as image_url plus the stored headImage value; it is also set as the
	 * avatar view's tag.
	 */
	private String head_url="";
	/**
	 * Stored "image_url" value with a trailing "/" appended, so a bare file name from headImage
	 * can be joined straight onto it.
	 */
	private String image_url="";
	private TextView user_name = null;
	private TextView btn_login = null;
	private RelativeLayout tobe_paid_layout = null;
	private TextView tobe_paid_num = null;
	/**
	 * Order counters are kept as strings; initData hides a badge only when its string is exactly
	 * "0".
	 */
	private String paid_num = "0";
	private RelativeLayout tobe_paided_layout = null;
	private TextView tobe_paided_num = null;
	private String paided_num = "0";
	private RelativeLayout tobe_received_layout = null;
	private TextView tobe_received_num = null;
	private String received_num = "0";
	private RelativeLayout completed_layout = null;
	private TextView completed_num_tv = null;
	private String completed_num = "0";
	private RelativeLayout retreated_layout = null;
	private TextView retreated_num_tv = null;
	private String retreated_num = "0";
	private LinearLayout user_info_layout = null;
	private LinearLayout amount_mange_layout = null;
	private TextView amount_mange_tv = null;
	private LinearLayout jinlianbao_layout =null;
	private TextView jinlianbao_tv = null;
	private LinearLayout cart_layout = null;
	private TextView cart_tv = null;
	/**
	 * Holds the full cart label text, for example the user_cart string followed by "(3)", and not
	 * just the number.
	 */
	private String cart_num = "0";
	/**
	 * Bare cart count; it drives the badge on MainActivity, where "0" hides it.
	 */
	private String cart_index = "0"; 
	private LinearLayout my_order_layout = null;
	private LinearLayout address_layout = null;
	private LinearLayout edit_setting_layout = null;
	private ImageView btnSetting;
	private Button btn_login_setting;
	/**
	 * Loading dialog, created once in findViewById and shown and hidden only by landHandler.
	 */
	public Dialog dialog;
	private Tools tools = null;
	private UrlApplication urlApplication = null;
	private SessionApplication mApplication = null;
	/**
	 * Copy of the stored "login" flag taken in init; onClick checks this copy, not the stored
	 * value, so it stays fixed until init runs again.
	 */
	private String islogin = "";
	private Drawable head_draw = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View settingLayout = inflater.inflate(
				R.layout.userfragment_layout, container, false);
		return settingLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tools = new Tools();
		urlApplication = new UrlApplication();
		mApplication = (SessionApplication) getActivity().getApplication();
		// Must run before init, which builds head_url from this prefix.
		image_url = SharedPreference.getString(getActivity(), "image_url")+"/";
		// Views must be bound before init, since init writes to them and may trigger initData.
		findViewById();
		init();
		mApplication.setLoginFlag("1");
	}
	
	/**
	 * getView() returns the layout only after onCreateView, which is why this runs from
	 * onActivityCreated.
	 */
	private void findViewById(){
		avator = (ImageView) getView().findViewById(R.id.avator);
		user_name = (TextView) getView().findViewById(R.id.user_name);
		btn_login = (TextView) getView().findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tobe_paid_layout = (RelativeLayout) getView().findViewById(R.id.tobe_paid_layout);
		tobe_paid_layout.setOnClickListener(this);
		tobe_paid_num = (TextView) getView().findViewById(R.id.tobe_paid_num);
		tobe_paided_layout = (RelativeLayout) getView().findViewById(R.id.tobe_paided_layout);
		tobe_paided_layout.setOnClickListener(this);
		tobe_paided_num = (TextView) getView().findViewById(R.id.tobe_paided_num);
		tobe_received_layout = (RelativeLayout) getView().findViewById(R.id.tobe_received_layout);
		tobe_received_layout.setOnClickListener(this);
		tobe_received_num = (TextView) getView().findViewById(R.id.tobe_received_num);
		completed_layout = (RelativeLayout) getView().findViewById(R.id.completed_layout);
		completed_layout.setOnClickListener(this);
		completed_num_tv = (TextView) getView().findViewById(R.id.completed_num_tv);
		retreated_layout = (RelativeLayout) getView().findViewById(R.id.retreated_layout);
		retreated_layout.setOnClickListener(this);
		retreated_num_tv = (TextView) getView().findViewById(R.id.retreated_num_tv);
		
		user_info_layout = (LinearLayout) getView().findViewById(R.id.user_info_layout);
		user_info_layout.setOnClickListener(this);
		amount_mange_layout = (LinearLayout) getView().findViewById(R.id.amount_manage_layout);
		amount_mange_layout.setOnClickListener(this);
		jinlianbao_layout = (LinearLayout) getView().findViewById(R.id.jinlianbao_layout);
		jinlianbao_layout.setOnClickListener(this);
		cart_layout = (LinearLayout) getView().findViewById(R.id.cart_layout);
		cart_layout.setOnClickListener(this);
		cart_tv = (TextView) getView().findViewById(R.id.cart_tv);
		
		my_order_layout = (LinearLayout) getView().findViewById(R.id.my_order_layout);
		my_order_layout.setOnClickListener(this);
		address_layout = (LinearLayout) getView().findViewById(R.id.address_layout);
		address_layout.setOnClickListener(this);
		btn_login_setting = (Button) getView().findViewById(R.id.btn_login_setting);
		btn_login_setting.setOnClickListener(this);
		// The dialog uses the loading layout and ignores taps outside it, so it stays up until
		// landHandler.onFinish dismisses it.
		dialog = new Dialog(getActivity(), R.style.mydialog);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.loading,
				null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	private void init(){
		islogin = SharedPreference.getString(getActivity(), "login");
		// Comparing with the literal first keeps the check from throwing if the stored value is
		// null; any value other than "1" counts as signed out.
		if ("1".equals(islogin)) {
			user_name.setVisibility(View.VISIBLE);
			btn_login.setVisibility(View.GONE);
			user_name.setText(SharedPreference.getString(getActivity(), "userName"));
			
			// Both requests run in parallel; only the first updates the counters, while the second
			// updates stored profile data for later use.
			getlandJson1();
			getlandJsonInfo();
		}else{
			user_name.setVisibility(View.GONE);
			btn_login.setVisibility(View.VISIBLE);
			// Signed-out path: cart label becomes "<user_cart>(0)" and cart_index "0", so initData
			// hides the MainActivity badge and shows whatever counts the fields still hold,
			// initially all "0".
			String cart_text = getActivity().getResources().getString(R.string.user_cart);
			cart_num = cart_text+ "(0)";
			cart_index = "0";
			initData();
		}
		// isEmpty is called directly on the stored value, so this relies on getString returning a
		// non-null string for "headImage".
		if (!SharedPreference.getString(getActivity(), "headImage").isEmpty()) {
			head_url = image_url+SharedPreference.getString(getActivity(), "headImage");
			avator.setTag(head_url);
			ImageLoader.getInstance().displayImage(head_url, avator, ImageLoadOptions.getOptions());
		}else{
			// Gender "1" selects the person_girl drawable; any other value, including an empty
			// one, selects person_boy.
			if ("1".equals(SharedPreference.getString(getActivity(), "gender"))) {
				head_draw = getResources().getDrawable(R.drawable.person_girl);
				avator.setImageDrawable(head_draw);
			} else {
				head_draw = getResources().getDrawable(R.drawable.person_boy);
				avator.setImageDrawable(head_draw);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The empty branch drops a click that tools reports as a fast double click, so neither
		// navigation nor the transition animation runs.
		if (tools.isFastDoubleClick()) {
		} else {
			// Used only by the five order-status cases; the other cases start their own
			// activities.
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.user_info_layout:
				if ("1".equals(islogin)) {
					tools.JumpToNextActivityNot(getActivity(),
							PersonInfoActivity.class);
				}else{
					tools.JumpToNextActivityNot(getActivity(),
							LoginActivity.class);
				}
				break;
			case R.id.amount_manage_layout:
				if ("1".equals(islogin)) {
					// The menu index is stored on the application before the jump: 3 for this and
					// the jinlianbao and order screens, 1 for the cart case.
					mApplication.setMenu_index(3);
					tools.JumpToNextActivityNot(getActivity(),
							AmountManageActivity.class);
				}else{
					tools.JumpToNextActivityNot(getActivity(),
							LoginActivity.class);
				}
				
				break;
			case R.id.jinlianbao_layout:
				if ("1".equals(islogin)) {
					mApplication.setMenu_index(3);
					tools.JumpToNextActivityNot(getActivity(),
							JinLianBaoActivity.class);
				}else{
					tools.JumpToNextActivityNot(getActivity(),
							LoginActivity.class);
				}
				
				break;
			case R.id.cart_layout:
				if ("1".equals(islogin)) {
					mApplication.setMenu_index(1);
					tools.JumpToNextActivityNot(getActivity(),
							MainActivity.class);
				}else{
					tools.JumpToNextActivityNot(getActivity(),
							LoginActivity.class);
				}
				
				break;
			case R.id.my_order_layout:
				if ("1".equals(islogin)) {
					mApplication.setMenu_index(3);
					tools.JumpToNextActivityNot(getActivity(),
							OrderTabActivity.class);
				}else{
					tools.JumpToNextActivityNot(getActivity(),
							LoginActivity.class);
				}
				
				break;
			case R.id.address_layout:
				if ("1".equals(islogin)) {
					Intent intent1 = new Intent(getActivity(), DeliveryActivity.class);
					// DeliveryActivity receives itemClickable=false when opened from this page.
					intent1.putExtra("itemClickable", false);
					startActivity(intent1);
				}else{
					tools.JumpToNextActivityNot(getActivity(),
							LoginActivity.class);
				}
				
				break;
			// The login button never checks islogin; it always opens LoginActivity.
			case R.id.btn_login:
                tools.JumpToNextActivityNot(getActivity(),
                        LoginActivity.class);
				
				break;
			case R.id.btn_login_setting:
				if ("1".equals(islogin)) {
					tools.JumpToNextActivityNot(getActivity(),
							SecuritySettingActivity.class);
				}else{
					tools.JumpToNextActivityNot(getActivity(),
							LoginActivity.class);
				}
				
				break;
			// Each status row passes the same number twice, once as the string "status_id" and
			// once as the int "intentStatus": 1 for tobe_paid through 5 for retreated.
			case R.id.tobe_paid_layout:
				if ("1".equals(islogin)) {
					intent.setClass(getActivity(),
							OrderTabActivity.class);
					intent.putExtra("status_id", "1");
					intent.putExtra("intentStatus", 1);
					startActivity(intent);
				}else{
					tools.JumpToNextActivityNot(getActivity(),
							LoginActivity.class);
				}
				
				break;
			case R.id.tobe_paided_layout:
				if ("1".equals(islogin)) {
					intent.setClass(getActivity(),
							OrderTabActivity.class);
					intent.putExtra("status_id", "2");
					intent.putExtra("intentStatus", 2);
					 startActivity(intent);
				}else{
					tools.JumpToNextActivityNot(getActivity(),
							LoginActivity.class);
				}
				
				break;
			case R.id.tobe_received_layout:
				if ("1".equals(islogin)) {
					intent.setClass(getActivity(),
							OrderTabActivity.class);
					intent.putExtra("intentStatus", 3);	
					intent.putExtra("status_id", "3");
					startActivity(intent);
				}else{
					tools.JumpToNextActivityNot(getActivity(),
							LoginActivity.class);
				}
				
				break;
			case R.id.completed_layout:
				if ("1".equals(islogin)) {
					intent.setClass(getActivity(),
							OrderTabActivity.class);
					intent.putExtra("status_id", "4");	
					intent.putExtra("intentStatus", 4);
					startActivity(intent);
				}else{
					tools.JumpToNextActivityNot(getActivity(),
							LoginActivity.class);
				}
				
				break;
			case R.id.retreated_layout:
				if ("1".equals(islogin)) {
					intent.setClass(getActivity(),
							OrderTabActivity.class);
					intent.putExtra("status_id", "5");
					intent.putExtra("intentStatus", 5);
					startActivity(intent);
				}else{
					tools.JumpToNextActivityNot(getActivity(),
							LoginActivity.class);
				}
				
				break;
			default:
				break;
			}
			// Runs after every accepted click, including ids that fall to the default case and
			// start nothing.
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
		}
	}
	
	/**
	 * post异步处理
	 */
	private void getlandJson1() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			// The user id is sent under the key "BuyerId" here, but under "userId" in
			// getlandJsonInfo.
			params.put("BuyerId", SharedPreference.getString(getActivity(), "userId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON parameters, for example {"BuyerId":"42"}, pass through Tools.unicodeStr and are
		// sent as the key query parameter of the POST URL.
		String url = "http://api.shop.example:8088/jlwApi/tdd_member/enterMemberCenter.html?key="
				+ Tools.unicodeStr(params.toString());
		client.post(url, new landHandler());
		System.gc();
	}
	
	/**
	 * Handles the counters request; the dialog is visible only for this request, from onStart to
	 * onFinish.
	 */
	class landHandler extends AsyncHttpResponseHandler {
		
		@Override
		public void onStart() {
			super.onStart();
			// The isShowing checks keep show and dismiss from repeating if either callback fires
			// while the dialog is already in that state.
			if (!dialog.isShowing()) {  
				dialog.show();
			} 

		}

		@Override
		public void onFinish() {
			super.onFinish();
			if (dialog.isShowing()) {  
				dialog.dismiss();
			} 

		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			// getActivity() is null once the fragment is detached before the reply arrives;
			// getResources would then throw, so the reply is dropped.
			if (getActivity() == null) {
				return;
			}
			try {
				// tools.dealData yields null for replies it cannot use, and the user gets the
				// data_null_text toast instead of updated counts.
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(getActivity(), getResources()
							.getString(R.string.data_null_text),
							2);
				} else {
					String result = jobj.optString("result");
					LogUtils.e("content = "+content);
					LogUtils.e("result = "+result);
					// The result field holds a JSON string that is parsed a second time; a
					// malformed one throws here, before any field is changed.
					JSONObject js = new JSONObject(result);
					// optString returns "" for a missing key; because only "0" hides a badge, such
					// a counter's badge stays visible with no text.
					paid_num = js.optString("dfk");
					paided_num = js.optString("yfk");
					received_num = js.optString("dsh");
					completed_num = js.optString("ywc");
					retreated_num = js.optString("th");
					String cart_text = getResources().getString(R.string.user_cart);
					// Example: cartTotalCount "3" gives cart_num "<user_cart>(3)" and cart_index
					// "3".
					cart_num = cart_text + "(" +js.optString("cartTotalCount")+")";
					cart_index = js.optString("cartTotalCount");
					// Called only after all fields are set, so the badges are refreshed together
					// from one reply.
					initData();
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			if (getActivity() == null) {
				return;
			}
			// Network failures show the network_timeout_back toast and leave the counters as they
			// were.
			tools.ShowToastCommon(getActivity(), getResources()
					.getString(R.string.network_timeout_back),
					2);
		}

	}
	
	/**
	 * post异步处理
	 */
	private void getlandJsonInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			params.put("userId", SharedPreference.getString(getActivity(), "userId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://api.shop.example:8088/jlwApi/tdd_member/getMemberInfo.html?key="
				+ Tools.unicodeStr(params.toString());
		client.post(url, new landHandlerInfo());
		System.gc();
	}
	
	/**
	 * Handles the profile request; it shows no dialog and changes no view, only stored values.
	 */
	class landHandlerInfo extends AsyncHttpResponseHandler {
		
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
			try {
				JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(getActivity(), getResources()
							.getString(R.string.data_null_text),
							2);
				} else {
					// Only rtnType "Y" is treated as success; any other value shows the server's
					// rtnMsg as a toast.
					if ("Y".equals(jobj.optString("rtnType"))) {
						// The result field is a JSON array string and only its first element is
						// read; an empty array throws JSONException, caught below.
						jobj = new JSONArray(jobj.optString("result")).getJSONObject(0);
						SharedPreference.saveToSP(getActivity(), "userId", jobj.optString("userId"));
						SharedPreference.saveToSP(getActivity(), "userName", jobj.optString("userName"));
						SharedPreference.saveToSP(getActivity(), "phoneMob", jobj.optString("phoneMob"));
						SharedPreference.saveToSP(getActivity(), "birthday", jobj.optString("birthday"));
						SharedPreference.saveToSP(getActivity(), "gender", jobj.optString("gender"));
						SharedPreference.saveToSP(getActivity(), "email", jobj.optString("email"));
						SharedPreference.saveToSP(getActivity(), "portraitSmall", jobj.optString("portraitSmall"));
						SharedPreference.saveToSP(getActivity(), "portraitMiddle", jobj.optString("portraitMiddle"));
						SharedPreference.saveToSP(getActivity(), "portraitBig", jobj.optString("portraitBig"));
						SharedPreference.saveToSP(getActivity(), "type", jobj.optString("type"));
						// headImage gets the same value as portraitSmall; init reads it on its
						// next run to build the avatar URL, so this reply does not change the
						// current avatar.
						SharedPreference.saveToSP(getActivity(), "headImage", jobj.optString("portraitSmall"));
					}else{
						tools.ShowToastCommon(getActivity(), jobj.optString("rtnMsg"), 2);
					}
				}				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Same detached-fragment guard as in landHandler, needed before getResources is
			// called.
			if (getActivity() == null) {
				return;
			}
			tools.ShowToastCommon(getActivity(), getResources()
					.getString(R.string.network_timeout_back),
					2);
		}

	}
	
	/**
	 * Writes the count fields to the views: each order badge is shown with its text unless the
	 * value is exactly "0", in which case it is hidden.
	 */
	@SuppressWarnings("deprecation")
	private void initData(){
		if (!"0".equals(paid_num)) {
			tobe_paid_num.setVisibility(View.VISIBLE);
			tobe_paid_num.setText(paid_num);
		} else {
			tobe_paid_num.setVisibility(View.GONE);
		}
		
		if (!"0".equals(paided_num)) {
			tobe_paided_num.setVisibility(View.VISIBLE);
			tobe_paided_num.setText(paided_num);
		} else {
			tobe_paided_num.setVisibility(View.GONE);
		}
		if (!"0".equals(received_num)) {
			tobe_received_num.setVisibility(View.VISIBLE);
			tobe_received_num.setText(received_num);
		} else {
			tobe_received_num.setVisibility(View.GONE);
		}
		if (!"0".equals(completed_num)) {
			// For completed and retreated the text is set before the badge is made visible; the
			// result is the same as for the other three counters.
			completed_num_tv.setText(completed_num);
			completed_num_tv.setVisibility(View.VISIBLE);
		} else {
			completed_num_tv.setVisibility(View.GONE);
		}
		if (!"0".equals(retreated_num)) {
			retreated_num_tv.setText(retreated_num);
			retreated_num_tv.setVisibility(View.VISIBLE);
		} else {
			retreated_num_tv.setVisibility(View.GONE);
		}
		// The cart label is always written; only the MainActivity badge depends on cart_index.
		cart_tv.setText(cart_num);
		if ("0".equals(cart_index)) {
			// Requires MainActivity.instance to be set, since its badge is changed directly from
			// this fragment.
			MainActivity.instance.tv_have_number.setVisibility(View.GONE);
		} else {
			MainActivity.instance.tv_have_number.setVisibility(View.VISIBLE);
			MainActivity.instance.tv_have_number.setText(cart_index);
		}
	}

	/**
	 * Adds nothing to the default, so counters and avatar are loaded only from onActivityCreated,
	 * not each time the page resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
