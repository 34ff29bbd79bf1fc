/*
 * Shows one contestant's detail page. If the network is up at creation, it binds views and sends
 * two server requests: one for ad images, and one for the person's name, vote total, voting state
 * and photo list. The detail handler fills the text views and builds one ImageView per photo for a
 * ViewPager, plus a row of indicator dots. A task started in onStart advances the shared
 * currentIndex_ every two seconds and posts to the main-thread handler to turn the page. Clicks
 * can vote, show the rules dialog (fetched once, then cached in mData), open NewsAddActivity or
 * close the page.
 */
package com.pelrevex.main.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.person.NewsAddActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.ImageLoadOptions;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SexyInfoActivity extends BasicActivity {
	 private TextView top_title_text = null;
	 private ImageView btn_iv_text = null;
	 /**
	  * Filled by landHandler from the detail response under the keys userId, name, voteSum,
	  * isuservote and totalCount; setTextValue reads them back with toString, so it must only run
	  * after all of them are put.
	  */
	 private HashMap<String, Object> infos = new HashMap<String, Object>();		 //内容数据缓存
	 private TextView tv_user_num = null;
	 private TextView tv_activity_text = null;
	 private TextView user_name_tv = null;
	 private TextView ticket_num_tv = null;
	 private TextView submit_btn_tv = null;
	 private TextView back_btn_tv = null;
	 private ViewPager viewPager;
	 /**
	  * Starts empty so that getCount and ScrollTask see length zero before the detail response
	  * arrives; each entry is image_url followed by one photo's imagePath.
	  */
	 private String[] imageUrl = new String[]{};   //图片地址集合
	 /**
	  * Read from the sex extra with default 1; values 1 and 2 choose between two ad positions and
	  * two rule pages, and the value is sent as sex with a vote.
	  */
	 private int gender = 1;
	 private ArrayList<ImageView> imageViews;   //滑动的图片的集合
	 private ArrayList<View> dots; // 图片标题正文的那些点
	 /**
	  * Written by the page-change listener on the main thread and by ScrollTask on the executor
	  * thread, then read by handler to select the page.
	  */
	 private int currentIndex_ = 0; // 当前图片的索引号
	 private LinearLayout view_bottom_layout = null;
	 private String user_id = "";
	 private WebView web;
	 private Dialog mydialog;
	 /**
	  * True once the server reports that this user has voted or a vote succeeds; while true, the
	  * submit button only shows a toast.
	  */
	 private boolean voteFlag = false;
	 private String gameId = "";
	 private String follow_id = "";
	 private ScheduledExecutorService scheduledExecutorService;
	 /**
	  * Holds the rule HTML after the first successful fetch; while it is empty, tapping the
	  * activity text requests it again.
	  */
	 private String mData = "";   //协议
	 /**
	  * Base for photo addresses: the stored image_url preference with a slash appended in init.
	  */
	 private String image_url = "";
	 private LinearLayout fashion_layout = null;
	 /**
	  * Built on the main thread, so messages sent by ScrollTask run here and the page change
	  * happens on the UI thread; the message content is ignored.
	  */
	 private Handler handler = new Handler()
	 {
		 @Override
		 public void handleMessage(Message msg) {
			 viewPager.setCurrentItem(currentIndex_);
		 }
	 };
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sexy_info_layout);
        // Views are bound and data loaded at once only when the network info reports a usable
        // connection; otherwise a toast is shown and a connectivity receiver waits.
        if(info !=null && info.isAvailable()){
        	findViewById();
            init();
		}else{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.network_connection_not_available), Toast.LENGTH_LONG).show();
			connectionReceiver = new BroadcastReceiver(){
		           @Override
		            public void onReceive(Context context, Intent intent) {
		                network = isNetworkAvailable(context);
		                // top_title_text stays null until findViewById has run, so setup runs once
		                // even if several connectivity broadcasts arrive after the network
		                // returns.
		                if(network && top_title_text == null){
		                    findViewById();
		    	            init();
		                }
		            }
		        };
		        IntentFilter intentFilter = new IntentFilter();
		        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		        registerReceiver(connectionReceiver, intentFilter);
		}
    }
    /** 获取控件ID */
    private void findViewById(){
    	// Overloads the platform findViewById by name only; the three clickable views found here
    	// route their taps to this activity's onClick.
    	top_title_text = (TextView)findViewById(R.id.title_text);
    	btn_iv_text = (ImageView)findViewById(R.id.btn_iv_text);
    	tv_user_num = (TextView)findViewById(R.id.tv_user_num);
    	tv_activity_text = (TextView)findViewById(R.id.tv_activity_text);
    	tv_activity_text.setOnClickListener(this);
    	user_name_tv = (TextView)findViewById(R.id.user_name_tv);
    	ticket_num_tv = (TextView)findViewById(R.id.ticket_num_tv);
    	submit_btn_tv = (TextView)findViewById(R.id.submit_btn_tv);
    	submit_btn_tv.setOnClickListener(this);
    	back_btn_tv = (TextView)findViewById(R.id.back_btn_tv);
		back_btn_tv.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.photo_paper);
		view_bottom_layout = (LinearLayout)findViewById(R.id.view_bottom_layout);
		fashion_layout = (LinearLayout)findViewById(R.id.fashion_layout);
    }
    /** 初始化设置数据 */
    private void init() {
    	top_title_text.setText(getResources().getString(R.string.sexy_info_title));
		btn_iv_text.setImageResource(R.drawable.news_image);
		btn_iv_text.setOnClickListener(this);
		image_url = SharedPreference.getString(SexyInfoActivity.this, "image_url")+"/";
		user_id = SharedPreference.getString(getApplicationContext(), "userId");
		// A missing signed-in user id is sent to the server as "0".
		if(user_id == null || "".equals(user_id)){
			user_id = "0";
		}
		Intent oIntent = getIntent();
		// The caller supplies sex, gameId and userId; that userId is the person shown (follow_id),
		// kept apart from the signed-in user_id.
		gender = oIntent.getIntExtra("sex", 1);
		gameId = oIntent.getStringExtra("gameId");
		follow_id = oIntent.getStringExtra("userId");
		// Both requests run asynchronously, so their handlers may complete in either order.
		getImagelandJson();
		getlandJson();
		// The rules dialog is built once and reused; its WebView is filled either in onClick from
		// the cached mData or by landHandler4.
		mydialog = new Dialog(SexyInfoActivity.this, R.style.mydialog);
        View dialogView = LayoutInflater.from(SexyInfoActivity.this).inflate(R.layout.sexy_activity_layout, null);
        web = (WebView)dialogView.findViewById(R.id.alert_content);
        TextView btn_know = (TextView)dialogView.findViewById(R.id.btn_know);
        btn_know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mydialog.dismiss();
			}
		});
        mydialog.setContentView(dialogView);
        mydialog.setCanceledOnTouchOutside(false);//点击外部不关闭
    }
    @Override
    public void onClick(View v) {
		//防止快速重复点击
		boolean flag = tools.isFastDoubleClick();
		// Every case is skipped when tools reports a rapid second tap.
		if(!flag){
			switch (v.getId()) {
			case R.id.tv_activity_text:
				if(!"".equals(mData)){
					web.getSettings().setJavaScriptEnabled(true);
					// The HTML is loaded from the string with an empty base URL and JavaScript
					// enabled.
					web.loadDataWithBaseURL("", mData, "text/html", "UTF-8", "");
					mydialog.show();
				} else {
					getActivitylandJson();
				}
				break;
			case R.id.submit_btn_tv:
				// A vote request is sent only while voteFlag is false.
				if(voteFlag){
					Tools.ShowToastCommon(SexyInfoActivity.this, getResources().getString(R.string.sexy_info_msg), 2);
				} else {
					getvotelandJson();
				}
				break;
			case R.id.btn_iv_text:
				Intent intent = new Intent(this, NewsAddActivity.class);
				intent.putExtra("userId", follow_id);
				intent.putExtra("userName", user_name_tv.getText().toString());
				intent.putExtra("userUrl", "");
				// Gender arrives as an int extra but is passed on here as a string extra.
				intent.putExtra("sex", "" + gender);
				startActivity(intent);
				break;
			case R.id.back_btn_tv:
				finish();
				overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
				break;
			default:
				break;
			}
		}
	}
    /**
     * Handles the detail response. On rtnType "Y" it parses the result string as a JSON object,
     * copies its fields into infos, rebuilds imageUrl from photos and calls setTextValue.
     * totalCount is read from the outer object, not from result.
     */
    class landHandler extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			// The shared progress dialog is shown only if it is not already up, since the ad
			// request may have shown it first.
			if(!dialog.isShowing()){
				dialog.show();
			}
		}
		@Override
		public void onFinish() {
			super.onFinish();
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		/** 正常返回数据 */
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if(jobj == null){ 
					Tools.ShowToastCommon(SexyInfoActivity.this, getResources().getString(R.string.data_null_text), 2);
			    } else {
					if("Y".equals(jobj.optString("rtnType"))){
						// result holds JSON as text, so it is parsed again; malformed text throws
						// JSONException, which is printed and leaves the page unfilled.
						JSONObject jo = new JSONObject(jobj.optString("result"));
						infos.put("userId", jo.optString("userId"));
						infos.put("name", jo.optString("name"));
						infos.put("voteSum", jo.optString("voteSum"));
						infos.put("isuservote", jo.optString("isuservote"));
						JSONArray jsa =  new JSONArray(jo.optString("photos"));
						// For example, a stored base "img" becomes "img/", and a photo with
						// imagePath "p/1.jpg" yields "img/p/1.jpg".
						imageUrl = new String[jsa.length()];
						for(int t=0;t<jsa.length();t++){
							JSONObject jso = (JSONObject) jsa.get(t);
							imageUrl[t] = image_url+jso.optString("imagePath");
						}
						infos.put("totalCount", jobj.optString("totalCount"));
						setTextValue();
					} else {
						Tools.ShowToastCommon(SexyInfoActivity.this, jobj.optString("rtnMsg"), 2);
					}
			    }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Tools.ShowToastCommon(SexyInfoActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}
    /**
     * Handles the ad response. For each entry whose ifShow is 1 and whose thumb is non-empty, it
     * stores thumb in imagesUrl at the same index and leaves other slots null, then calls
     * initPlay. It shows the shared dialog on start but does not dismiss it.
     */
    class landHandler2 extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			dialog.show();
		}
		@Override
		public void onFinish() {
			super.onFinish();
		}
		/** 正常返回数据 */
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if(jobj == null){
					Tools.ShowToastCommon(SexyInfoActivity.this, getResources().getString(R.string.data_null_text), 2);
			    } else {
					if("Y".equals(jobj.optString("rtnType"))){
						JSONArray ja = new JSONArray(jobj.optString("result"));
						imagesUrl = new String[ja.length()];
						for(int i=0 ;i<ja.length();i++){
							JSONObject jo = (JSONObject)ja.get(i);
							if(jo.optInt("ifShow")==1){
								if(!"".equals(jo.optString("thumb"))){
									imagesUrl[i] = jo.optString("thumb");
								}
							}
						}
						initPlay();
					} else {
						Tools.ShowToastCommon(SexyInfoActivity.this, jobj.optString("rtnMsg"), 2);
					}
			    }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	}
    //ViewPager 的图片适配器
    private class MyAdapter extends PagerAdapter {
    	/**
    	 * getCount uses imageUrl while pages come from imageViews; setTextValue rebuilds both with
    	 * the same length.
    	 */
    	@Override
    	public int getCount() {
    		return imageUrl.length;
    	}
    	@Override
    	public Object instantiateItem(View view, int position) {
    		((ViewPager) view).addView(imageViews.get(position));
    		// The page view itself serves as the key object, which is why isViewFromObject
    		// compares by identity.
    		return imageViews.get(position);
    	}
    	@Override
    	public void destroyItem(View view, int position, Object object) {
    		((ViewPager) view).removeView((View) object);
    	}
		@Override
    	public boolean isViewFromObject(View view, Object object) {
    		return view == object;
    	}
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}
		@Override
		public Parcelable saveState() {
			// No state is saved, because pages are rebuilt from fetched data.
			return null;
		}
		@Override
		public void startUpdate(View arg0) {
		}
		@Override
		public void finishUpdate(View arg0) {
		}
    }
    //定义ViewPager改变监听器
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the dot currently highlighted; it starts at 0 to match setTextValue marking the
		 * first dot.
		 */
		private int oldPosition = 0;
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			// Storing the position here lets auto-scroll continue from a page the user swiped to.
			currentIndex_ = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.view_before_color);
			dots.get(position).setBackgroundResource(R.drawable.view_after_color);
			oldPosition = position;
		}
	}
    /** 获取轮播广告的链接 */
    private void getImagelandJson(){
  		String requestUrl = "";
  		AsyncHttpClient client = new AsyncHttpClient();
  		JSONObject jobj = new JSONObject();
  		try {
  			// Gender 1 asks for ad position 107 and gender 2 for 108; any other value sends an
  			// empty JSON object.
  			if(gender == 1){
  				jobj.put("position", "107");
  			} else if(gender == 2) {
  				jobj.put("position", "108");
  			}
  			// The JSON text is passed through tools.encrypt and sent as the key query parameter.
  			// On JSONException, requestUrl stays empty and is still posted.
  			requestUrl = urlApplication.testURL+"jlwApi/tdd_ad/getAllByTddAd.html?key="+tools.encrypt(jobj.toString());
  		} catch (JSONException e) {
  			e.printStackTrace();
  		}
  		client.post(requestUrl, new landHandler2());
  		System.gc();
  	}
    /** 获取用户数据 */
    private void getlandJson(){
		String requestUrl = "";
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("gameId", gameId);
			jobj.put("userId", user_id);
			jobj.put("schoolFlowerId", follow_id);
			// The viewer (user_id), the game and the person shown (schoolFlowerId) are sent
			// together in the encrypted key.
			requestUrl = urlApplication.testURL+"jlwApi/tdd_school_flower/getSchoolflowerDetails.html?key="+tools.encrypt(jobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.post(requestUrl, new landHandler());
		System.gc();
	}
    /** 整理获取的相关数据 */
    private void setTextValue(){
    	String sAgeFormat = getResources().getString(R.string.sexy_info_text2);
    	// sexy_info_text2 is a format string whose single %s slot is filled with totalCount.
    	String sFinal = String.format(sAgeFormat, infos.get("totalCount").toString());
    	tv_user_num.setText(sFinal);
    	user_name_tv.setText(infos.get("name").toString());
    	ticket_num_tv.setText(infos.get("voteSum").toString());
    	// A lower-case "y" means this user already voted, so the button switches to the voted text
    	// and background.
    	if("y".equals(infos.get("isuservote").toString())){
    		submit_btn_tv.setText(getResources().getString(R.string.sexy_info_text5));
    		submit_btn_tv.setBackgroundResource(R.drawable.school_image4);
    		voteFlag = true;
    	} else {
    		submit_btn_tv.setText(getResources().getString(R.string.sexy_info_text4));
    		submit_btn_tv.setBackgroundResource(R.drawable.school_image2);
    		voteFlag = false;
    	}
    	imageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imageUrl.length; i++) {
			ImageView imageView = new ImageView(this);
			ImageLoader.getInstance().displayImage(imageUrl[i], imageView, ImageLoadOptions.getOptions());
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setAdjustViewBounds(true);
			imageViews.add(imageView);
		}
		// No dots are shown for zero or one photo. Otherwise there is one dot per photo with width
		// 0, weight 1 and height 10 pixels, so the dots share the row equally.
		if(imageUrl.length<=1){
			view_bottom_layout.setVisibility(View.GONE);
		} else {
			view_bottom_layout.removeAllViews();
			dots = new ArrayList<View>();
			for(int t=0 ;t<imageUrl.length;t++ ){
				View dot = new View(this);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,10,1.0f);
				dot.setLayoutParams(params);
				// The first dot starts highlighted, matching page 0 and the listener's initial
				// oldPosition.
				if(t==0){
					dot.setBackgroundResource(R.drawable.view_after_color);
				} else {
					dot.setBackgroundResource(R.drawable.view_before_color);
				}
				view_bottom_layout.addView(dot);
				dots.add(dot);
			}
		}
		if(image_url.length() ==0){
			fashion_layout.setVisibility(View.GONE);
		} else {
			viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
		}
    }
    //开始图片自动轮播
    @Override
	protected void onStart() {
    	// A new executor is made on each start because onStop shuts the previous one down, and a
    	// shut-down executor accepts no new tasks.
    	scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1L, 2L, TimeUnit.SECONDS);//延时1秒，每隔2秒执行一次
		super.onStart();
	}
    @Override
    protected void onStop() {
        // Stop the scheduled executor from ticking
    	scheduledExecutorService.shutdown();
    	super.onStop();
    }
    private class ScrollTask implements Runnable {
		@Override
		public void run() {
			// The index update and the post happen together under a lock on the ViewPager object.
			synchronized (viewPager) {
				// 图片尚未加载时不轮播
				if (imageUrl.length == 0) {
					return;
				}
				// The index wraps to the first page: with three photos it goes 0, 1, 2, 0.
				currentIndex_  = (currentIndex_  + 1) % imageUrl.length;
				handler.obtainMessage().sendToTarget();
			}
	    }
    }
    /** 进行投票 */
    private void getvotelandJson(){
		String requestUrl = "";
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject jobj = new JSONObject();
		try {
			// joinId is the signed-in user (or "0"), while userId is the person being voted for.
			jobj.put("joinId", user_id);
			jobj.put("sex", gender+"");
			jobj.put("userId", follow_id);
			jobj.put("gameId", gameId);
			requestUrl = urlApplication.testURL+"jlwApi/tdd_school_flower_vote/schoolFlowerVote.html?key="+tools.encrypt(jobj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		client.post(requestUrl, new landHandler3());
		System.gc();
	}
    /**
     * Handles the vote response. On rtnType "Y" it marks the button as voted and raises the shown
     * count; otherwise it clears voteFlag so another tap can retry.
     */
    class landHandler3 extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			dialog.show();
		}
		@Override
		public void onFinish() {
			super.onFinish();
			dialog.dismiss();
		}
		/** 正常返回数据 */
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			// Only opt accessors follow dealData here, so no JSONException handling is needed.
			JSONObject jobj = tools.dealData(content);
			if(jobj == null){ 
				Tools.ShowToastCommon(SexyInfoActivity.this, getResources().getString(R.string.data_null_text), 2);
		    } else {
				if("Y".equals(jobj.optString("rtnType"))){
					Tools.ShowToastCommon(SexyInfoActivity.this, jobj.optString("rtnMsg"), 0);
		    		submit_btn_tv.setText(getResources().getString(R.string.sexy_info_text5));
		    		submit_btn_tv.setBackgroundResource(R.drawable.school_image4);
		    		voteFlag = true;
		    		// The new count is taken from the displayed count plus one, not from the
		    		// server. For example, "12" becomes "13". A text that is not a plain integer
		    		// is left as it is.
		    		try {
		    			ticket_num_tv.setText(""+(Integer.parseInt(ticket_num_tv.getText().toString())+1));
		    		} catch (NumberFormatException e) {
		    			e.printStackTrace();
		    		}
				} else {
					Tools.ShowToastCommon(SexyInfoActivity.this, jobj.optString("rtnMsg"), 2);
					voteFlag = false;
				}
		    }
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Tools.ShowToastCommon(SexyInfoActivity.this, getResources().getString(R.string.network_timeout_back), 2);
		}
	}
    /** 获取相关协议 */
    private void getActivitylandJson(){
		String requestUrl = "";
		AsyncHttpClient client = new AsyncHttpClient();
		// Genders 1 and 2 pick different rule pages, and the key encrypts a fixed text instead of
		// JSON parameters; any other gender leaves requestUrl empty.
		if(gender == 1){
			requestUrl = urlApplication.testURL+"jlwApi/tdd_article/getFlowerrule.html?key="+tools.encrypt("NULLKEY");
		} else if(gender == 2) {
			requestUrl = urlApplication.testURL+"jlwApi/tdd_article/getGrasrule.html?key="+tools.encrypt("NULLKEY");
		}
		client.post(requestUrl, new landHandler4());
		System.gc();
	}
    class landHandler4 extends AsyncHttpResponseHandler {
		@Override
		public void onStart() {
			super.onStart();
			dialog.show();
		}
		@Override
		public void onFinish() {
			super.onFinish();
			dialog.dismiss();
		}
		/** 正常返回数据 */
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = tools.dealData(content);
				if(jobj == null){ 
					Tools.ShowToastCommon(SexyInfoActivity.this, getResources().getString(R.string.data_null_text), 2);
			    } else {
					if("Y".equals(jobj.optString("rtnType"))){
						// Only the first element of the result array is used; an empty array makes
						// get(0) throw JSONException, which is caught below.
						JSONObject jo = (JSONObject) new JSONArray(jobj.optString("result")).get(0);
						// The converted HTML is cached, so later taps on the activity text show it
						// without another request.
						mData = tools.drawHtml(jo.optString("content"));
						web.getSettings().setJavaScriptEnabled(true);
						web.loadDataWithBaseURL("", mData, "text/html", "UTF-8", "");
						mydialog.show();
					} else {
						Tools.ShowToastCommon(SexyInfoActivity.this, jobj.optString("rtnMsg"), 2);
					}
			    }
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
		}
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	//监听返回键
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		finish();
    		overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
        } 
    	return super.onKeyDown(keyCode, event);
    }
}
