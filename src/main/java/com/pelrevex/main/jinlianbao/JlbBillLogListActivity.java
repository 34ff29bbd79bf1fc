/*
 * Shows a paged list of account log entries filtered by one of three change types, chosen from a
 * horizontally scrollable tab row. onCreate builds the views and loads page one when a network is
 * reported. Otherwise a connectivity receiver does this once the network becomes available.
 * Tapping a tab slides the indicator, clears the list and requests page one for that type.
 * Reaching the bottom of the scroll view, or tapping load-more, requests the next page while
 * pageStart is below total_page. Each request posts JSON parameters to the server, and landHandler
 * parses the reply into listData, setting a new adapter on page one and refreshing it on later
 * pages.
 */
package com.pelrevex.main.jinlianbao;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.JlbBillListAdapter;
import com.pelrevex.main.entity.JlbFinancialLogEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JlbBillLogListActivity extends BasicActivity{
	/**
	 * Set in onCreate and used as the Context for toasts.
	 */
	public static JlbBillLogListActivity instance = null;
    private RelativeLayout top_layout_left = null;
    private ImageView btn_iv_text = null;
    private RelativeLayout top_layout_right = null;
    private EditText btn_tv_text = null;
    private ImageView search_image = null;
    private LazyScrollView scroll_view = null;
    /**
     * Left edge, in pixels, of the last checked tab; the next indicator slide starts from here.
     */
    private int currentIndicatorLeft = 0;
    private TextView top_title_text = null;
    private ListView lv_collection_list = null;
    private TextView not_data_text = null;
    private RelativeLayout middle_layout = null;
    private LinearLayout ll_load_more = null;
    private TextView tv_load_more_btn = null;
    private ArrayList<JlbFinancialLogEntity> listData = new ArrayList<JlbFinancialLogEntity>();
    private JlbBillListAdapter jlbBillListAdapter;
    /**
     * Change type the list shows. init replaces it with the launching intent's "status_id" extra,
     * and the tab listener replaces it with the tapped tab's id.
     */
    private String status_id = "1" ;//判断取哪个哪个状态的金联宝账单
    /**
     * Position of the tab whose id matched status_id when the tabs were built; the tab listener
     * recolours the button with this id.
     */
    private int index = 0;
	private HashMap<String, Object> infos = new HashMap<String, Object>();
    
    //水平滚动
    private HorizontalScrollView mHsv;
    private RadioGroup rg_nav_content;
    private ImageView iv_nav_indicator;
    private LayoutInflater mInflater;
    private int indicatorWidth;
    /**
     * Parallel to statusId: statusName[i] labels the tab whose type id is statusId[i]; both arrays
     * are filled in init.
     */
    private String[] statusName = new String[0];
	private String[] statusId = new String[0];

	/**
	 * Set to 1 by the search button and reset to 0 on every tab change.
	 */
	private int searchFlag = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jlb_bill_log_list);
		instance = this;
		// When no network is reported, views are not built here; the receiver below builds them
		// and loads data on each connectivity broadcast that finds the network available.
		if(info!=null&&info.isAvailable()){
			findViewById();
			init();
		}else{
			Tools.ShowToastCommon(instance, getResources().getString(R.string.network_connection_not_available), 2);
			connectionReceiver = new BroadcastReceiver()
			{
				public void onReceive(Context context, Intent intent)
				{
					network = isNetworkAvailable(context);
					if(network){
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
	
	/*
     * find view by id
     */
    private void findViewById()
    {
    	top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
    	top_layout_left.setOnClickListener(this);
    	top_layout_right = (RelativeLayout) findViewById(R.id.top_layout_right);
    	btn_tv_text = (EditText) findViewById(R.id.btn_tv_text);
    	search_image = (ImageView) findViewById(R.id.search_image);
    	search_image.setOnClickListener(this);
    	search_image.setVisibility(View.GONE);
    	top_title_text = (TextView) findViewById(R.id.title_text);
    	lv_collection_list = (ListView) findViewById(R.id.lv_collection_list);
    	not_data_text = (TextView) findViewById(R.id.not_data_text);
    	middle_layout = (RelativeLayout) findViewById(R.id.middle_layout);    	
    	mHsv = (HorizontalScrollView) findViewById(R.id.mHsv);
		rg_nav_content = (RadioGroup) findViewById(R.id.rg_nav_content);
		iv_nav_indicator = (ImageView) findViewById(R.id.iv_nav_indicator);
		btn_iv_text = (ImageView) findViewById(R.id.btn_iv_text);
		btn_iv_text.setOnClickListener(this);
		
		ll_load_more = (LinearLayout) findViewById(R.id.ll_load_more);
		tv_load_more_btn = (TextView) findViewById(R.id.tv_load_more_btn);
		
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Must follow the rg_nav_content lookup above, because the listener is attached to that
		// group.
		setListener();
		scroll_view = (LazyScrollView) findViewById(R.id.scroll_view);
		scroll_view.getView();
		scroll_view.setOnScrollListener(new LazyScrollView.OnScrollListener() {
				
				@Override
				public void onTop() {
					
				}
				
				@Override
				public void onScroll() {
					
				}
				
				@Override
				public void onBottom() {
					// Requests the next page only while pages remain; past the last page it shows
					// the load-more row with the no-more-data text instead.
					if(total_page>pageStart){
		    			pageStart++;
		    			// Flag 0 keeps listData, so the new page is appended to the list the
		    			// adapter already holds.
		    			getlandJson(0);	
		    		}else{
		    			ll_load_more.setVisibility(View.VISIBLE);
		    			tv_load_more_btn.setText(getResources().getString(R.string.list_data_null));
		    		}
				}
			});
    }
    
    /*
     * init params
     */
    private void init()
    {
    	top_title_text.setText("金联宝");
    	// Positions line up with statusName, and the status_id values used elsewhere are these
    	// ids.
    	statusId = new String[]{"1","2","8"};
    	statusName = new String[]{"转入","转出","收益"};
    	
    	// Kept on mApplication; initNavigationHSV and the tab listener read the arrays back from
    	// there.
    	mApplication.setSessStatusId(statusId);
    	mApplication.setSessStatusName(statusName);
    	
    	// With no extra this is null, so no tab is highlighted, index keeps its previous value and
    	// no changeType is sent.
    	status_id=getIntent().getStringExtra("status_id");
    	
    	initNavigationHSV();
    	getlandJson(1);
    }
    
    private void initNavigationHSV()
	{
		ViewGroup.LayoutParams cursor_Params = iv_nav_indicator.getLayoutParams();
		// Each tab is a third of the screen width, so the three tabs fill it; a width of 1080
		// gives 360 px per tab and for the indicator.
		indicatorWidth = Constants.width / 3;
		cursor_Params.width = indicatorWidth;
		iv_nav_indicator.setLayoutParams(cursor_Params);
		rg_nav_content.removeAllViews();
		
		for(int i=0;i<mApplication.getSessStatusName().length;i++)
		{
			RadioButton rb = (RadioButton) mInflater.inflate(R.layout.nav_radiogroup_item, null);
			// The button id equals its position, so checkedId in the listener also indexes the
			// group and the status arrays, and findViewById(index) finds this button.
			rb.setId(i);
			// Only the button whose type id equals status_id gets the highlight colour and sets
			// index; for example "8" matches position 2.
			if("1".equals(status_id)){
				if(status_id.equals(mApplication.getSessStatusId()[i])){
					index=i;
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
				}
			}else if("2".equals(status_id)){
				if(status_id.equals(mApplication.getSessStatusId()[i])){
					index=i;
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
				}
				
			}else if("8".equals(status_id)){
				if(status_id.equals(mApplication.getSessStatusId()[i])){
					index=i;
					rb.setTextColor(getResources().getColor(R.color.tourism_title_color));
				}
				
			}
			
			rb.setTextSize(16);			
			rb.setText(mApplication.getSessStatusName()[i]);
			rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
			rg_nav_content.addView(rb);
		}
         // Type "1" sits at position 0, where the indicator already is, so only other types slide
         // it. For example, "2" gives index 1 and a shift of one indicatorWidth.
         if(!"1".equals(status_id)){
        	//指示器
      		TranslateAnimation animation = new TranslateAnimation(0, (indicatorWidth*(index)), 0, 0);
      		animation.setInterpolator(new LinearInterpolator());
      		animation.setDuration(100);
      		animation.setFillAfter(true);
      		iv_nav_indicator.startAnimation(animation);
      		mHsv.setSmoothScrollingEnabled(true);
      		// Posting defers the scroll until the scroll view has laid out its tabs.
      		mHsv.post(new Runnable() {
      			@Override
      			public void run() {
      				mHsv.scrollTo((indicatorWidth*(index)), 0);
      			}
      		});
         }
	}
    
    private void setListener()
    {
    	rg_nav_content.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the button id, which here is also its position in the group.
				if(rg_nav_content.getChildAt(checkedId)!=null)
				{
					// Slides from the previous tab's left edge to the new one's; fillAfter keeps
					// the indicator at the end point.
					TranslateAnimation animation = new TranslateAnimation(
							currentIndicatorLeft, ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft(), 0f, 0f);
					animation.setInterpolator(new LinearInterpolator());
					animation.setDuration(100);
					animation.setFillAfter(true);
					// Only the button at index is recoloured here. It turns black when another tab
					// is checked and gets the highlight colour back when it is checked again.
					// Under "999" the same is done for position 0.
					if(!"999".equals(status_id)){
					if(checkedId!=index)
			    	{
			    		RadioButton tempButton = (RadioButton) findViewById(index);
			    		tempButton.setTextColor(Color.BLACK);
			    	}else{
			    		RadioButton tempButton = (RadioButton) findViewById(index);
			    		tempButton.setTextColor(getResources().getColor(R.color.tourism_title_color));
			    	}
					}else{
						if(checkedId!=0)
				    	{
				    		RadioButton tempButton = (RadioButton) findViewById(0);
				    		tempButton.setTextColor(Color.BLACK);
				    	}else{
				    		RadioButton tempButton = (RadioButton) findViewById(0);
				    		tempButton.setTextColor(getResources().getColor(R.color.tourism_title_color));
				    	}
					}
					iv_nav_indicator.startAnimation(animation);
		    		scroll_view.fullScroll(View.FOCUS_UP);//ScrollView滑动到顶部
		    		// Switches the type, scrolls to the top and clears the list before requesting
		    		// page one, so the handler builds a new adapter.
		    		status_id = mApplication.getSessStatusId()[checkedId];
		    		searchFlag = 0;
		    		if((listData!=null)&&(!listData.isEmpty())){
		    			listData.clear();
		    		}
		    		pageStart=1;
		    		ll_load_more.setVisibility(View.GONE);
		    		getlandJson(1);
		    		// Remembered as the start point of the next slide.
		    		currentIndicatorLeft = ((RadioButton) rg_nav_content.getChildAt(checkedId)).getLeft();
				}
			}
		});
    }
    
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// A click that follows the previous one too quickly is ignored.
		if(!tools.isFastDoubleClick())
		{
			switch (v.getId())
			{
			// Uses the same paging rule as onBottom, but shows a toast when no pages remain.
			case R.id.tv_load_more_btn:
        		if(total_page>pageStart){
        			pageStart++;
        			getlandJson(0);	
        		}else{
        			Tools.ShowToastCommon(instance, getResources().getString(R.string.list_data_null), 1);
        		}
				break;	    
			case R.id.top_layout_left:
				Tools.JumpToNextActivity(JlbBillLogListActivity.this, JinLianBaoActivity.class);
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				break;				
            // Shows the right-hand header layout with the text field and hides this toggle icon.
            case R.id.btn_iv_text:
            	top_layout_right.setVisibility(View.VISIBLE);
        		btn_iv_text.setVisibility(View.GONE);
            	break;
            case R.id.search_image:
            	// Blank or whitespace-only text does nothing; otherwise it sets searchFlag and
            	// reloads page one.
            	if(!btn_tv_text.getText().toString().trim().isEmpty()){
            		searchFlag=1;
                    getlandJson(1);	
            	}
            	break;
			default:
				break;
			}
		}
	}
    /**
     * 用户信息的查询，包括交易记录
     * @param flag 1刷新  0加载更多
     */
    public void getlandJson(int flag){
    	// A refresh replaces listData with a new list; the existing adapter keeps the old list
    	// until page one installs a new adapter.
    	if(flag!=0){
    		listData=new ArrayList<JlbFinancialLogEntity>();
    	}
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			// Both paging values are sent as strings.
			params.put("pageStart", ""+pageStart);
			params.put("pageSize", ""+pageSize);
			params.put("userId", SharedPreference.getString(getApplicationContext(), "userId"));
			// changeType copies status_id only for "1", "2" or "8"; any other value leaves the key
			// out.
			if("1".equals(status_id)){
    			params.put("changeType", "1");
			}else if("2".equals(status_id)){
    			params.put("changeType", "2");
			}else if("8".equals(status_id)){
    			params.put("changeType", "8");
			}
			
			params.put("startDate", "");
			params.put("endDate", "");
	    	
			@SuppressWarnings("static-access")
			String url = UrlApplication.getHttpUrl("jlb_capital/selectLogList.html?key=")+tools.unicodeStr(params.toString());;
			client.post(url,new landHandler());
		} catch (JSONException e) {
			e.printStackTrace();
		}finally{
			params=null;
			client=null;
			System.gc();
		}
    }
	
	/**
	 * Shows the shared dialog while a request runs and fills the list from the reply.
	 */
	class  landHandler extends AsyncHttpResponseHandler{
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
		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			try {
				JSONObject jobj = new JSONObject(content);
				if(jobj==null){
					Tools.ShowToastCommon(JlbBillLogListActivity.this, JlbBillLogListActivity.this.getResources().getString(R.string.data_null_text), 2);
				}else{
					// The "value" field, after tools.SubString, is itself JSON and is parsed a
					// second time.
					content=tools.SubString(jobj.optString("value"));
					jobj = new JSONObject(content);
					// Entries are added only when rtnType is "Y" and the list has at least one
					// item; any other reply goes to the empty branch below.
					if ("Y".equals(jobj.optString("rtnType")) && new JSONArray(jobj.optString("list")).length() > 0) {
						if ("Y".equals(jobj.optString("rtnType"))) {
							JSONArray ja = new JSONArray(jobj.optString("list"));
							for (int i = 0; i < ja.length(); i++) {
								JSONObject jsonObject = ja.getJSONObject(i);
								JlbFinancialLogEntity entity=new  JlbFinancialLogEntity();
								
								String financialLogId=jsonObject.optString("financialLogId");//交易记录id
								String userId=jsonObject.optString("financialLogId");//交易记录id
								String changeType=jsonObject.optString("changeType");//交易类型
								String jinlianMoney=jsonObject.optString("jinlianMoney");//交易金额
								String changeDesc=jsonObject.optString("changeDesc");//交易描述
								String changeTime=jsonObject.optString("changeTime");//交易时间
								
								entity.setChangeDesc(changeDesc);
								entity.setUserId(userId);
								entity.setChangeTime(changeTime);
								entity.setJinlianMoney(jinlianMoney);
								listData.add(entity);
							}
							// On page one, count is stored in recieve_num before totalPage() and a
							// new adapter is set. Later pages only notify, because the entries
							// were appended to the same list.
							if (!listData.isEmpty()) {
				        		middle_layout.setVisibility(View.VISIBLE);
				                not_data_text.setVisibility(View.GONE);
				        		if(pageStart==1){
				        			recieve_num=jobj.optInt("count");
				        			totalPage();
				        			jlbBillListAdapter = new JlbBillListAdapter(JlbBillLogListActivity.this, listData);
				        			lv_collection_list.setAdapter(jlbBillListAdapter);
								}else{
									jlbBillListAdapter.notifyDataSetChanged();
								}
							}
						}
					}else{
        		          // This branch runs when the reply is not a success or carries an empty
        		          // list.
        		          if(pageStart==1){
        		        	  // Page one clears the view and shows the no-data text; a later empty
        		        	  // page leaves the shown rows as they are.
        		        	  recieve_num=0;
  		        			  lv_collection_list.setAdapter(null);
  		        			  middle_layout.setVisibility(View.GONE);
  		        			  not_data_text.setVisibility(View.VISIBLE);
        		          }else{
        			         jlbBillListAdapter.notifyDataSetChanged(); 
        		          }
					}
				}
			} catch (JSONException e) {
				// A parse error is printed; entries already added before the error stay in
				// listData.
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Any request failure shows the timeout toast.
			Tools.ShowToastCommon(JlbBillLogListActivity.this, JlbBillLogListActivity.this.getResources().getString(R.string.network_timeout_back), 2);
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Only the first back event, not repeats, navigates; every event is still passed on to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 处理返回事件
	 */
	private void goBack() {
		// Opens JinLianBaoActivity with the right-slide transition.
		Tools.JumpToNextActivity(JlbBillLogListActivity.this, JinLianBaoActivity.class);
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
	}
	
}
