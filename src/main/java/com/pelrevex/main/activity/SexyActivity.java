/*
 * Shows a two-column photo wall of contestants, switchable between two gender lists ("1" and "2"),
 * with an ad banner and a rules dialog for each list. onCreate builds the screen once the network
 * is reachable, and init then loads the ads and the list for the stored gender flag. Every list
 * and rule request goes through landHandler, which decides what a response means from the shared
 * request_type field. Each parsed list is cached in girlData or boyData and added to the columns
 * one page of page_count items at a time, with a separate page counter for each gender.
 */
package com.pelrevex.main.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.MainActivity;
import com.pelrevex.main.R;
import com.pelrevex.main.entity.SexyEntity;
import com.pelrevex.main.entity.SexyPhotoEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.ImageLoaderUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.SysApplication;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *校花校草
*/
public class SexyActivity extends BasicActivity{
	/** scrollerView 瀑布流 */
	private ScrollView waterfall_scroll = null;
	/** linearLayout 校花 */
	private LinearLayout ll_girl = null;
	/** view 校花下方线 */
	private View v_girl = null;
	/** linearLayout 校草 */
	private LinearLayout ll_boy = null;
	/** view 校草下方线 */
	private View v_boy = null;
	/** relativeLayout 我要报名 */
	private RelativeLayout rl_girl = null;
	/** textView 参与人数 */
	private TextView tv_apply_girl = null;
	/** linearLayout 校花加载项目 */
	private LinearLayout ll_gril_data = null;
	/** textView 校花加载更多 */
	private TextView tv_girl_load_more_btn = null;
	/** realativeLayout 校花上传 */
	private RelativeLayout ll_girl_upload = null;
	/** button 校花上传 */
	private Button btn_upload_girl = null;
	/** imageView 校花上传 */
	private ImageView iv_upload_girl = null;
	/** button 校花往期回顾 */
	private Button btn_girl_history = null;
	/** relativeLayout 我要报名 */
	private RelativeLayout rl_boy = null;
	/** textView 参与人数 */
	private TextView tv_apply_boy = null;
	/** linearLayout 校草加载项目 */
	private LinearLayout ll_boy_data = null;
	/** textView 校草加载更多 */
	private TextView tv_boy_load_more_btn = null;
	/** realativeLayout 校草上传 */
	private RelativeLayout ll_boy_upload = null;
	/** button 校草上传 */
	private Button btn_upload_boy = null;
	/** imageView 校草上传 */
	private ImageView iv_upload_boy = null;
	/** button 校草往期回顾 */
	private Button btn_boy_history = null;
	/** imageView 返回顶部 */
	private ImageView iv_goto_top = null;
	/** 请求客户端 */
	private AsyncHttpClient client = null;
	/** 参数 */
	private JSONObject params = null;
	/** 规则说明 */
	private Dialog mydialog;
	/**
	 * Title view of the rules dialog, filled from the "title" of the first rule returned when
	 * request_type is 1.
	 */
	private TextView alert_title = null;
	/**
	 * HTML built by tools.drawHtml from the rule content; the rules dialog's WebView loads it.
	 */
	private String mData = "";
	private WebView web;
	/** 请求类型 1=规则 3=校花列表 4=校草列表 */
	private int request_type;
	//列表数据
	private ArrayList<SexyEntity> listData = null;
	/**
	 * Cached girl list from sexyData. After a successful load it always holds at least the
	 * placeholder entry at index 0, so it is never empty.
	 */
	private ArrayList<SexyEntity> girlData = null;
	/**
	 * Cached boy list, built the same way as girlData and also starting with the placeholder
	 * entry.
	 */
	private ArrayList<SexyEntity> boyData = null;
	
	//每列宽度
	private int itemWidth=0;
	//列数
	private int column_count = 2;
	//每页数量
	private int page_count = 6;
	//当前页数
	private int current_page_girl = 0;
	/**
	 * Page index of the boy list. It is raised before each "load more" call and keeps rising even
	 * after a toast says no data is left.
	 */
	private int current_page_boy = 0;
	private int height1 = 0;
	private int height2 = 0;
	private int height3 = 0;
	private int height4 = 0;
	private int column = 0;
	//创建布局数组
	private ArrayList<LinearLayout> waterfall_items;
	/**
	 * Columns for the boy list. They are built with the girl columns but added to ll_boy_data, so
	 * each list keeps its own column views.
	 */
	private ArrayList<LinearLayout> waterfall_boys;

	/**
	 * Builds the screen right away when the connection is available. Otherwise it waits for a
	 * connectivity broadcast before building anything.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sexy_layout);
		SysApplication.getInstance().addActivity(this);
		//广播程序
		if (info == null||!info.isAvailable()) {
			tools.ShowToastCommon(this, getResources().getString(R.string.network_connection_not_available), 2);
			connectionReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					network = isNetworkAvailable(context);
					// The null check on waterfall_scroll runs initView only the first time the
					// network comes back, because initView sets that field. Later broadcasts do
					// not bind listeners or add columns a second time.
					if (network && waterfall_scroll == null) {
						initView();
					}
				}
			};

			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(connectionReceiver, intentFilter);
		}else {
			initView();
		}
		
	}
	/**
	 * Binds every view and its click listener, then calls init. The lookups must finish before
	 * init, because init and changeSexy use these fields.
	 */
	@Override
	public void initView() {
		super.initView();
		
		waterfall_scroll = (ScrollView) findViewById(R.id.waterfall_scroll);
		ll_girl = (LinearLayout) findViewById(R.id.ll_girl);
		ll_girl.setOnClickListener(this);
		v_girl = findViewById(R.id.v_girl);
		ll_boy = (LinearLayout) findViewById(R.id.ll_boy);
		ll_boy.setOnClickListener(this);
		v_boy = findViewById(R.id.v_boy);
		rl_girl = (RelativeLayout) findViewById(R.id.rl_girl);
		tv_apply_girl = (TextView) findViewById(R.id.tv_apply_girl);
		ll_gril_data = (LinearLayout) findViewById(R.id.ll_gril_data);
		tv_girl_load_more_btn = (TextView) findViewById(R.id.tv_girl_load_more_btn);
		tv_girl_load_more_btn.setOnClickListener(this);
		ll_girl_upload = (RelativeLayout) findViewById(R.id.ll_girl_upload);
		btn_upload_girl = (Button) findViewById(R.id.btn_upload_girl);
		btn_upload_girl.setOnClickListener(this);
		iv_upload_girl = (ImageView) findViewById(R.id.iv_upload_girl);
		iv_upload_girl.setOnClickListener(this);
		btn_girl_history = (Button) findViewById(R.id.btn_girl_history);
		btn_girl_history.setOnClickListener(this);
		rl_boy = (RelativeLayout) findViewById(R.id.rl_boy);
		tv_apply_boy = (TextView) findViewById(R.id.tv_apply_boy);
		ll_boy_data = (LinearLayout) findViewById(R.id.ll_boy_data);
		tv_boy_load_more_btn = (TextView) findViewById(R.id.tv_boy_load_more_btn);
		tv_boy_load_more_btn.setOnClickListener(this);
		ll_boy_upload = (RelativeLayout) findViewById(R.id.ll_boy_upload);
		btn_upload_boy = (Button) findViewById(R.id.btn_upload_boy);
		btn_upload_boy.setOnClickListener(this);
		iv_upload_boy = (ImageView) findViewById(R.id.iv_upload_boy);
		iv_upload_boy.setOnClickListener(this);
		btn_boy_history = (Button) findViewById(R.id.btn_boy_history);
		btn_boy_history.setOnClickListener(this);
		iv_goto_top = (ImageView) findViewById(R.id.iv_goto_top);
		iv_goto_top.setOnClickListener(this);
		init();
	}
	/**
	 * Sets up the HTTP client, the column width, the first ad and list requests, the empty column
	 * layouts and the rules dialog. request_type is set before getSexyJson, so landHandler reads
	 * the response as the matching list.
	 */
	private void init() {
		btn_tv_text.setVisibility(View.VISIBLE);
		client = new AsyncHttpClient();
		
		Display display = getWindowManager().getDefaultDisplay();
		// itemWidth is the screen width divided by column_count. On a 720px wide screen this gives
		// 360px per column, and each tile image is itemWidth - 4 = 356px to allow for the 2px
		// padding on each side.
		itemWidth = display.getWidth() / column_count;
		
		String type = mApplication.getSex_flag();
		// The stored flag picks the tab to show. Anything other than "2" counts as the girl list,
		// so an unset flag opens that tab.
		changeSexy(type);
		if ("1".equals(type)) {
			getAdJson("101");
			request_type = 3;
			title_text.setText(R.string.sexy_girl_title);
		}else {
			getAdJson("102");
			request_type = 4;
			title_text.setText(R.string.sexy_boy_title);
		}
		getSexyJson(type);
		title_text.setText("校花校草");
		// The column layouts are made after the list request has started. They are created in this
		// same call, so they exist before the asynchronous response reaches AddItemToContainer.
		waterfall_items = new ArrayList<LinearLayout>();
		waterfall_boys = new ArrayList<LinearLayout>();
		// One vertical LinearLayout per column for each gender. AddItemToContainer picks between
		// them by index % column_count.
		for (int i = 0; i < column_count; i++) {
			// girl
			LinearLayout itemLayout = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(itemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout.setPadding(2, 2, 2, 2);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			
			waterfall_items.add(itemLayout);
			ll_gril_data.addView(itemLayout);
			// boy
			LinearLayout itemLayout1 = new LinearLayout(this);
			LinearLayout.LayoutParams itemParam1 = new LinearLayout.LayoutParams(itemWidth,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			itemLayout1.setPadding(2, 2, 2, 2);
			itemLayout1.setOrientation(LinearLayout.VERTICAL);
			itemLayout1.setLayoutParams(itemParam1);
			
			waterfall_boys.add(itemLayout1);
			ll_boy_data.addView(itemLayout1);
		}
		
		// Built once and reused for both rule types. landHandler fills alert_title and web before
		// each show, and the dialog closes only through the btn_know button.
		mydialog = new Dialog(this, R.style.mydialog);
		View view = LayoutInflater.from(this).inflate(R.layout.sexy_activity_layout, null);
		alert_title = (TextView)view.findViewById(R.id.alert_title);
		web = (WebView)view.findViewById(R.id.alert_content);
		TextView btn_know = (TextView)view.findViewById(R.id.btn_know);
		btn_know.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mydialog.dismiss();
			}
		});
		mydialog.setContentView(view);
		mydialog.setCanceledOnTouchOutside(false);
	}
	/**
	 * Clicks that tools.isFastDoubleClick flags are ignored, so one fast double tap cannot start
	 * two requests or two activities.
	 */
	@Override
	public void onClick(View v) {
		if (!tools.isFastDoubleClick()) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.back_image:
				goBack();
				break;
			case R.id.btn_tv_text://校园集市
				mApplication.setSchool_flag(2);
				tools.JumpToNextActivity(this, SelectSchoolGoodsActivity.class);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.ll_girl://切换校花
				changeSexy("1");
				getAdJson("101");
				// A gender's list is fetched only while its cache is null or empty. Once loaded,
				// the cache always holds the placeholder, so switching tabs later reuses it and
				// only the ad request repeats.
				if (girlData == null||girlData.isEmpty()) {
					request_type = 3;
					getSexyJson("1");
				}
				break;
			case R.id.ll_boy://切换至校草
				changeSexy("2");
				getAdJson("102");
				if (boyData == null||boyData.isEmpty()) {
					request_type = 4;
					getSexyJson("2");
				}
				break;
			case R.id.tv_girl_load_more_btn:
				// The page counter is incremented before the call. Page 0 comes from the first
				// list response, so the first tap here loads page 1.
				this.AddItemToContainer(girlData, ++current_page_girl, page_count, 1);
				break;
			case R.id.tv_boy_load_more_btn:
				this.AddItemToContainer(boyData, ++current_page_boy, page_count, 2);
				break;
			case R.id.btn_upload_girl:
			case R.id.iv_upload_girl:
				getRule(1);
				break;
			case R.id.btn_girl_history://往期回顾
				intent.setClass(this, HistoricalActivity.class);
				intent.putExtra("gender", "1");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.btn_upload_boy:
			case R.id.iv_upload_boy:
				getRule(2);
				break;
			case R.id.btn_boy_history://往期回顾
				intent.setClass(this, HistoricalActivity.class);
				intent.putExtra("gender", "2");
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case R.id.iv_goto_top://返回顶部
				waterfall_scroll.fullScroll(ScrollView.FOCUS_UP);
				break;
			default:
				break;
			}
		}
		
	}
	/** 切换 校花or校草 */
	private void changeSexy(String flag){
		if ("2".equals(flag)) {
			v_girl.setVisibility(View.INVISIBLE);
			rl_girl.setVisibility(View.GONE);
			ll_girl_upload.setVisibility(View.GONE);
			iv_upload_girl.setVisibility(View.GONE);
			v_boy.setVisibility(View.VISIBLE);
			rl_boy.setVisibility(View.VISIBLE);
			ll_boy_upload.setVisibility(View.VISIBLE);
			iv_upload_boy.setVisibility(View.VISIBLE);
			
			mApplication.setSex_flag("2");
		}else {
			v_girl.setVisibility(View.VISIBLE);
			rl_girl.setVisibility(View.VISIBLE);
			ll_girl_upload.setVisibility(View.VISIBLE);
			iv_upload_girl.setVisibility(View.VISIBLE);
			v_boy.setVisibility(View.INVISIBLE);
			rl_boy.setVisibility(View.GONE);
			ll_boy_upload.setVisibility(View.GONE);
			iv_upload_boy.setVisibility(View.GONE);
			
			mApplication.setSex_flag("1");
		}
	}
	/** 使用须知 */
	private void getRule(int flag){
		request_type = 1;
		String url;
		if (flag == 1) {
			url = "http://www.app-server.example:8088/jlwApi/tdd_article/getFlowerrule.html?key=";
		}else {
			url = "http://www.app-server.example:8088/jlwApi/tdd_article/getGrasrule.html?key=";
		}
		url = url + tools.encrypt("NULLKEY");
		client.post(url, new landHandler());
	}
	/** 获取广告页 */
	private void getAdJson(String type){
		params = new JSONObject();
		try {
			params.put("position", type);
			String url = "http://www.app-server.example:8088/jlwApi/tdd_ad/getAllByTddAd.html?key="+tools.encrypt(params.toString());
			client.post(url, new AdHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** 获取列表信息 */
	private void getSexyJson(String sex) {
		params = new JSONObject();
		try {
			params.put("sex", sex);//1=女
			if (!"1".equals(SharedPreference.getString(getApplicationContext(), "login"))) {
				params.put("userId", "0");
			}else {
				params.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
			}
			String url = "http://www.app-server.example:8088/jlwApi/tdd_school_flower/getSchoolflowerGameInfo.html?key="+tools.encrypt(params.toString());
			client.post(url, new landHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/** 数据处理 */
	private void sexyData(JSONObject jobj) throws JSONException{
		
		
		listData = new ArrayList<SexyEntity>();
		// The first entry is a placeholder with userId -1, so even an empty "result" gives a list
		// of size 1. AddItemToContainer skips this entry when it draws tiles.
		SexyEntity sexy = new SexyEntity();
		sexy.setUserId(-1);
		// The gender is not read from the response. It is inferred from request_type, where 3
		// means 1 and anything else means 2.
		if (request_type == 3) {
			sexy.setSex(1);
		}else {
			sexy.setSex(2);
		}
		listData.add(sexy);
		JSONArray sexyList = jobj.getJSONArray("result");
		for (int i = 0; i < sexyList.length(); i++) {
			JSONObject sexyObj = (JSONObject) sexyList.get(i);
			
			sexy = new SexyEntity();
			sexy.setGameId(sexyObj.getInt("gameId"));
			sexy.setName(sexyObj.optString("name"));
			sexy.setSchoolName(sexyObj.optString("schoolName"));
			sexy.setUserId(sexyObj.getInt("userId"));
			sexy.setVoteSum(sexyObj.getInt("voteSum"));
			sexy.setIsuservote(sexyObj.optString("isuservote"));
			if (request_type == 3) {
				sexy.setSex(1);
			}else {
				sexy.setSex(2);
			}
			
			JSONArray photoArray = sexyObj.getJSONArray("photos");
			ArrayList<SexyPhotoEntity> photoList = new ArrayList<SexyPhotoEntity>();
			for (int j = 0; j < photoArray.length(); j++) {
				JSONObject photoObj = (JSONObject) photoArray.get(j);
				SexyPhotoEntity photo = new SexyPhotoEntity();
				photo.setAlbumId(photoObj.getInt("albumId"));
				photo.setImagePath(photoObj.getString("imagePath"));
				photo.setThumbPathBig(photoObj.optString("thumbPathBig"));
				photoList.add(photo);
			}
			sexy.setPhotoList(photoList);
			// listSize equals the number of photos parsed. AddItemToContainer checks it before
			// reading the first photo.
			sexy.setListSize(photoList.size());
			listData.add(sexy);
		}
	}
	/**
	 * Adds page pageindex of data to the columns for flag (1 = girl, otherwise boy). With size 7
	 * and pagecount 6, page 0 covers indices 0 to 5, drawing five tiles because index 0 is the
	 * placeholder. Page 1 covers index 6 only. Page 2 starts at 12, which is not below 7, so only
	 * the toast appears.
	 */
	private void AddItemToContainer(ArrayList<SexyEntity> data,int pageindex,int pagecount, int flag) {
		int imagecount = data == null ? 0 : data.size();
		// The toast appears when the page starts at or past the end of the list. The loop below
		// then runs zero times.
		if (pageindex *pagecount >= imagecount) {
			tools.ShowToastCommon(this, getResources().getString(R.string.list_data_null), 1);
		}
		ArrayList<LinearLayout> columns = flag == 1 ? waterfall_items : waterfall_boys;
		for (int i = pageindex * pagecount; i < imagecount && i < (pageindex + 1) * pagecount; i++) {
			final SexyEntity sexy = data.get(i);
			if (sexy.getUserId() == -1) {
				continue;
			}
			ImageView photo = new ImageView(this);
			photo.setLayoutParams(new LinearLayout.LayoutParams(itemWidth - 4, itemWidth - 4));
			photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (sexy.getListSize() > 0) {
				// Only the first photo is shown. Its path is joined to the "image_url" value
				// stored in preferences, with a slash in between.
				ImageLoader.getInstance().displayImage(SharedPreference.getString(this, "image_url") + "/" + sexy.getPhotoList().get(0).getImagePath(), photo, ImageLoaderUtils.getGoodsOptions());
			}
			TextView name = new TextView(this);
			name.setText(sexy.getName() + "  " + sexy.getVoteSum() + "票");
			LinearLayout tile = new LinearLayout(this);
			tile.setOrientation(LinearLayout.VERTICAL);
			tile.addView(photo);
			tile.addView(name);
			tile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Ids are passed to SexyInfoActivity as strings and the gender as an int.
					Intent intent = new Intent(SexyActivity.this, SexyInfoActivity.class);
					intent.putExtra("sex", sexy.getSex());
					intent.putExtra("gameId", "" + sexy.getGameId());
					intent.putExtra("userId", "" + sexy.getUserId());
					startActivity(intent);
				}
			});
			// The column is chosen by list index, not by column height. Index 1 goes to column 1,
			// index 2 to column 0, and so on, so columns can differ in height.
			columns.get(i % column_count).addView(tile);
		}
	}
	/**
	  *投票
	  */
	 private void voteJson(SexyEntity sexy){
		 AsyncHttpClient client = new AsyncHttpClient();
		 JSONObject params = new JSONObject();
		  try {
			  params.put("joinId", SharedPreference.getString(getApplicationContext(), "userId"));
			  params.put("sex", sexy.getSex()+"");//标识
			  params.put("userId", sexy.getUserId()+"");//标识
			  params.put("gameId", sexy.getGameId()+"");//标识
			  String url = "http://www.app-server.example:8088/jlwApi/tdd_school_flower_vote/schoolFlowerVote.html?key="+tools.encrypt(params.toString());
			  client.post(url, new voteHandler());
		  } catch (JSONException e) {
			  e.printStackTrace();
		  }
	 }
	 /**
	  * Handles vote responses. It always shows a toast: the server's rtnMsg on "Y" or any other
	  * rtnType, or a fixed message for an empty response or a network failure.
	  */
	 class voteHandler extends AsyncHttpResponseHandler {
		 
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
	        	// tools.dealData returns null in the case handled here, and that null path shows
	        	// the no-data toast.
	        	JSONObject jobj = tools.dealData(content);
				if (jobj == null) {
					tools.ShowToastCommon(SexyActivity.this, getResources().getString(R.string.data_null_text), 2);
				}else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						tools.ShowToastCommon(SexyActivity.this, jobj.optString("rtnMsg"), 0);
					}else {
						tools.ShowToastCommon(SexyActivity.this, jobj.optString("rtnMsg"), 2);
					}
				}
	        }
	 
	        @Override
	        public void onFailure(Throwable error, String content) {
	        	super.onFailure(error, content);
	        	tools.ShowToastCommon(SexyActivity.this, getResources().getString(R.string.network_timeout_back), 2);
	        }
	 
	 }
	 /**
	  * 规则与列表请求回调
	  */
	 class landHandler extends AsyncHttpResponseHandler {
	 
		 @Override
		 public void onStart() {
			 super.onStart();
			 // The dialog comes from BasicActivity. It opens when a request starts and closes in
			 // onFinish.
			 dialog.show();
		 }
	 
		 @Override
		 public void onFinish() {
			 super.onFinish();
			 dialog.dismiss();
		 }
	 
		 @Override
		 public void onSuccess(String content) {
			 super.onSuccess(content);
			 try {
				 JSONObject jobj = tools.dealData(content);
				 if (jobj == null) {
					 tools.ShowToastCommon(SexyActivity.this, getResources().getString(R.string.data_null_text), 2);
				 }else {
					 if ("Y".equals(jobj.optString("rtnType"))) {
						 if (request_type == 1) {
							 // "result" is read as a string and parsed again as a JSON array, and
							 // only the first element is used. An empty array makes array.get(0)
							 // throw JSONException, which the catch below only prints.
							 JSONArray array = new JSONArray(jobj.optString("result"));
							 JSONObject jo = (JSONObject) array.get(0);
							 alert_title.setText(jo.optString("title"));
							 mData = tools.drawHtml(jo.optString("content"));
							
							 // JavaScript stays off while the server-supplied rule HTML is loaded.
							 web.getSettings().setJavaScriptEnabled(false);
							 web.loadDataWithBaseURL("", mData, "text/html",
									 "UTF-8",  "");
							 mydialog.show();
						 }else if (request_type == 3) {
							 tv_apply_girl.setText(jobj.optString("totalCount"));
							 // sexyData fills listData, which is then handed to the gender cache
							 // and cleared, so listData only holds data during this step.
							 sexyData(jobj);
							 girlData = listData;
							 listData = null;
							 // After sexyData the list always contains the placeholder, so this
							 // check always passes and the page at the current counter is drawn.
							 if (!girlData.isEmpty()) {
								 AddItemToContainer(girlData, current_page_girl, page_count, 1);
							 }
						 }else if (request_type == 4) {
							 tv_apply_boy.setText(jobj.optString("totalCount"));
							 sexyData(jobj);
							 boyData = listData;
							 listData = null;
							 if (!boyData.isEmpty()) {
								 AddItemToContainer(boyData, current_page_boy, page_count, 2);
							 }
						 }
					 }else {
						 tools.ShowToastCommon(SexyActivity.this, jobj.optString("rtnMsg"), 1);
					 }
				 }
			 } catch (JSONException e) {
				 e.printStackTrace();
			 }
		 }
	 
		 /**
		  * Only the parent class's handling runs here. No toast is shown, unlike the ad and vote
		  * handlers.
		  */
		 @Override
		 public void onFailure(Throwable error, String content) {
			 super.onFailure(error, content);
		 }
	 }
	 /**
	  * 广告请求回调
	  */
	 class AdHandler extends AsyncHttpResponseHandler {
	 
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
			 try {
				 JSONObject jobj = tools.dealData(content);
				 if (jobj == null) {
					 tools.ShowToastCommon(SexyActivity.this, getResources().getString(R.string.data_null_text), 2);
				 }else {
					 if ("Y".equals(jobj.optString("rtnType"))) {
						 JSONArray adArray = new JSONArray(jobj.optString("result"));
						 // The array has one slot per ad. An ad with ifShow other than 1 or with
						 // an empty thumb keeps a null slot at its index, so positions still match
						 // the server order.
						 imagesUrl = new String[adArray.length()];
						 for (int i = 0; i < adArray.length(); i++) {
							 JSONObject urlObj = adArray.getJSONObject(i);
							 if (urlObj.optInt("ifShow") == 1&&!"".equals(urlObj.optString("thumb"))) {
								 imagesUrl[i] = urlObj.optString("thumb");
							 }
						 }
						 initPlay();
					 }else {
						 tools.ShowToastCommon(SexyActivity.this, jobj.optString("rtnMsg"), 2);
					 }
				 }
			 } catch (JSONException e) {
				 e.printStackTrace();
			 }
		 }
	 
		 @Override
		 public void onFailure(Throwable error, String content) {
			 super.onFailure(error, content);
			 tools.ShowToastCommon(SexyActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		 }
	 }
	/**
	 * A first back press, with repeat count 0, goes to the main screen. The event is then passed
	 * to the parent class as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	/** 返回主界面 */
	private void goBack() {
		mApplication.setMenu_index(0);
		mApplication.setSchool_flag(0);
		tools.JumpToNextActivity(this, MainActivity.class);
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		
	}

}
