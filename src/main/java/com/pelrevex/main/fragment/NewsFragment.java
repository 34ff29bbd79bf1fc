/*
 * Shows the signed-in member's received and sent messages in one list, with a tab for each
 * mailbox, paging, multi-select and deletion. onActivityCreated finds the views and calls init,
 * which requests the first received page and the sent total. Each tab click, scroll to the bottom
 * or confirmed delete builds a JSON parameter object, passes its text through tools.encrypt into a
 * key query parameter and posts it; an inner handler class turns the reply into NewsEntity rows.
 * Both mailboxes share pageStart, news_falg, news_num, news_id, the loading dialog and the one
 * NewsAdapter, so news_falg decides which list and which request each action uses.
 */
package com.pelrevex.main.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.entity.NewsEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.person.NewsInfosActivity;
import com.pelrevex.main.utils.ImageLoadOptions;
import com.pelrevex.main.utils.LazyScrollView;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//消息界面
public class NewsFragment extends Fragment implements View.OnClickListener{
	
	private RelativeLayout top_layout_left = null;    //顶部左侧按钮
	private TextView top_title_text = null;           //顶部中间标题
	private ImageView btn_iv_text = null;             //顶部右侧说明问号
	
	private TextView tv_save_news = null;             //接收的消息
	private TextView tv_send_news = null;             //发送的消息
	private ListView lv_news_list = null;             //存放消息列表
	private NewsAdapter newsAdapter;                  //消息适配器
	private CheckBox all_select_cb = null;            //全选按钮
	private TextView select_news_text = null;         //已选择消息
	private ImageView del_news_iv = null;             //删除按钮
	private ImageView close_iv = null;                //关闭按钮
	private RelativeLayout news_bottom_ll = null;     //操作区域
	private Tools tools = null;                       //信息处理类
	private UrlApplication urlApplication = null;     //公共方法类
	/**
	 * Received rows. Each received page is appended here; a tab switch or a successful delete
	 * replaces it with a new empty list before page 1 is requested again.
	 */
	private ArrayList<NewsEntity> listData = new ArrayList<NewsEntity>();           //集合信息
	/**
	 * Sent rows, kept the same way as listData but filled only by sendlandHandler.
	 */
	private ArrayList<NewsEntity> listDataSend = new ArrayList<NewsEntity>();       //发送消息信息
	private String user_id = "";    //会员id
	/**
	 * One page counter for both tabs. It is reset to 1 on every tab switch and after a delete, and
	 * raised by one before each next-page request.
	 */
	private int pageStart = 1;      //页码
	/**
	 * Sent as the page size, and also the threshold for paging: a page that came back with at
	 * least this many rows means there may be another page.
	 */
	public int pageSize = 20;       //每页条数,默认为20条
	/**
	 * Shared loading dialog. Every list and delete handler shows it in onStart and dismisses it in
	 * onFinish.
	 */
	public Dialog dialog;            //加载动画
	private Dialog  mydialog;           //弹出框
	
	private String recieve_num = "0";      //接收的消息数
	/**
	 * Row count of the last received page, not the total. For example, 20 rows against pageSize 20
	 * allows another request, while 7 rows shows the no-more footer instead.
	 */
	private int recieve_current_num = 0;   //判断是否存在下一页
	
	private String send_num = "0";       //发送的消息数
	/**
	 * Row count of the last sent page, checked against pageSize exactly as recieve_current_num is.
	 */
	private int send_current_num = 0;     //判断是否存在下一页
	
	/**
	 * True while the sent tab is active. Scrolling, select-all, delete, close and row clicks all
	 * branch on it.
	 */
	private boolean news_falg = false;    //是否发送的消息
	/**
	 * Count of rows the user has ticked. The row checkbox listener raises and lowers it, and it
	 * drives the bottom action bar and the selected-count label.
	 */
	private int news_num = 0;             //选择消息数量
	/**
	 * Comma-separated ids of the selected rows, built just before a delete and sent as msgIds.
	 */
	private String news_id = "";          //消息id
	private String islogin ="";          //判断是否登录
	
	private LazyScrollView scroll_view=null;   //滚动控件
	private LinearLayout ll_load_more=null;    //没有更多信息
	private TextView more_goods=null;          //没有更多信息
	/**
	 * Prefix for portrait URLs: the cached image_url value plus a slash, so a portraitSmall of
	 * "a.png" becomes that prefix followed by "a.png".
	 */
	private String image_url = "";         //图片链接
	
	private RelativeLayout goods_no_data = null;  //没有信息
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The third argument is false so the layout is not attached here; the fragment's container
		// attaches the returned view.
		View contactsLayout = inflater.inflate(R.layout.newsfragment_layout,
				container, false);
		return contactsLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tools = new Tools();    
		urlApplication = new UrlApplication();
		// Read before init starts any request, because the list handlers build portrait URLs from
		// image_url.
		image_url = SharedPreference.getString(getActivity(), "image_url")+"/";    //获取缓存中的图片路径地址
		// Runs before init because init writes tab texts and bar visibility into these views.
		// getView() is only non-null here because onCreateView has already returned the layout.
		findViewById();     //根据id找到控件
		init();             //初始化
	}
	
	/**
	 * 根据id找到控件
	 */
	private void findViewById(){
		top_title_text = (TextView) getView().findViewById(R.id.title_text);
		top_layout_left = (RelativeLayout) getView().findViewById(R.id.top_layout_left);
		btn_iv_text = (ImageView) getView().findViewById(R.id.btn_iv_text);
		
		tv_save_news = (TextView)getView().findViewById(R.id.tv_save_news);
		tv_save_news.setOnClickListener(this);
		tv_send_news = (TextView) getView().findViewById(R.id.tv_send_news);
		tv_send_news.setOnClickListener(this);
		lv_news_list = (ListView) getView().findViewById(R.id.lv_news_list);
		all_select_cb = (CheckBox) getView().findViewById(R.id.all_select_cb);
		all_select_cb.setOnClickListener(this);
		select_news_text = (TextView) getView().findViewById(R.id.select_news_text);
		del_news_iv = (ImageView) getView().findViewById(R.id.del_news_iv);
		del_news_iv.setOnClickListener(this);
		close_iv = (ImageView) getView().findViewById(R.id.close_iv);
		close_iv.setOnClickListener(this);
		news_bottom_ll = (RelativeLayout) getView().findViewById(R.id.news_bottom_ll);
		
		// One dialog built from the loading layout and reused for every request. Touching outside
		// it does not close it, so it stays up until a handler's onFinish.
		dialog = new Dialog(getActivity(), R.style.mydialog);
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.loading, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		
		ll_load_more=(LinearLayout)getView().findViewById(R.id.ll_load_more); 
		more_goods = (TextView) getView().findViewById(R.id.more_goods);
		
		goods_no_data = (RelativeLayout) getView().findViewById(R.id.goods_no_data);
		
		scroll_view = (LazyScrollView) getView().findViewById(R.id.scroll_view);
		scroll_view.getView();
		
		//滑动监听事件
		scroll_view.setOnScrollListener(new LazyScrollView.OnScrollListener() {
			
			@Override
			public void onTop() {
				
			}
			
			@Override
			public void onScroll() {
				
			}
			
			// Reaching the bottom loads the next page of the active tab only when the last page
			// was full. Otherwise it shows the footer with the no-more-data text, so a short last
			// page stops further requests.
			@Override
			public void onBottom() {
				
				if (news_falg == true) {
					if (send_current_num>=pageSize) {
						//满一页，请求网络加载，页码加1
						pageStart++;
						getSendlandJson();
					}else{
						ll_load_more.setVisibility(View.VISIBLE);
						more_goods.setText(getResources().getString(R.string.list_data_null));
					}
				}else{
					if (recieve_current_num>=pageSize) {
						//满一页，请求网络加载，页码加1
						pageStart++;
						getlandJson();
					}else{
						ll_load_more.setVisibility(View.VISIBLE);
						more_goods.setText(getResources().getString(R.string.list_data_null));
					}
				}
			}
		});
	}

	/***
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_goods://加载更多数据
			if (news_falg==true) {
				if (send_current_num>=pageSize) {
					//满一页，请求网络加载，页码加1
					pageStart++;
					getSendlandJson();
				}
			}else {
				if (recieve_current_num>=pageSize) {
					//满一页，请求网络加载，页码加1
					pageStart++;
					getlandJson();
				}
			}
			break;
		case R.id.all_select_cb://全选
			if (news_falg==true) {
				// Select-all sets every row of the active list to selected (1) or cleared (0),
				// following the checkbox's new state. It then refreshes the adapter so each row
				// rebinds its checkbox from the entity.
				if (all_select_cb.isChecked()) {
					all_select_cb.setBackgroundResource(R.drawable.news_check);
					for (int i = 0; i < listDataSend.size(); i++) {
						NewsEntity n = listDataSend.get(i);
						n.setSelected(1);
						listDataSend.set(i, n);
					}
					newsAdapter.notifyDataSetChanged();
				}else {
					all_select_cb.setBackgroundResource(R.drawable.news_uncheck);
					for (int i = 0; i < listDataSend.size(); i++) {
						NewsEntity n = listDataSend.get(i);
						n.setSelected(0);
						listDataSend.set(i, n);
					}
					newsAdapter.notifyDataSetChanged();
				}
			}else {
				if (all_select_cb.isChecked()) {
					all_select_cb.setBackgroundResource(R.drawable.news_check);
					for (int i = 0; i < listData.size(); i++) {
						NewsEntity n = listData.get(i);
						n.setSelected(1);
						listData.set(i, n);
					}
					newsAdapter.notifyDataSetChanged();
				}else {
					all_select_cb.setBackgroundResource(R.drawable.news_uncheck);
					for (int i = 0; i < listData.size(); i++) {
						NewsEntity n = listData.get(i);
						n.setSelected(0);
						listData.set(i, n);
					}
					newsAdapter.notifyDataSetChanged();
				}
			}
			
			break;
		case R.id.del_news_iv://删除
			// Cleared first so ids from an earlier delete never carry over. Only rows whose
			// selected flag is 1 in the active tab's list are joined.
			news_id = "";
			if (news_falg==true) {
				for (int i = 0; i < listDataSend.size(); i++) {
					if (listDataSend.get(i).getSelected()==1) {
						news_id = news_id + listDataSend.get(i).getNewsId() + ",";
					}
				}
			}else {
				for (int i = 0; i < listData.size(); i++) {
					if (listData.get(i).getSelected()==1) {
						news_id = news_id + listData.get(i).getNewsId() + ",";
					}
				}
			}
			
			// Drops the trailing comma. For example, selected ids 5 and 9 give "5,9," and then
			// "5,9". With nothing selected the string stays empty and is sent as is.
			if (!news_id.isEmpty()) {
				news_id = news_id.substring(0, news_id.length()-1);
			}
			//对话框内容自定义布局
			mydialog = new Dialog(getActivity(), R.style.mydialog);
			View alertview = LayoutInflater.from(getActivity()).inflate(R.layout.alert_dialg_common_layout,null);
			TextView web=(TextView)alertview.findViewById(R.id.alert_content);
			
			Button btn_update=(Button)alertview.findViewById(R.id.btn_update);
			Button btn_cancel=(Button)alertview.findViewById(R.id.btn_cancel);
			mydialog.setContentView(alertview); 				   
			mydialog.setCanceledOnTouchOutside(false);
			web.setText("是否要删除该信息？");

			btn_update.setOnClickListener(new View.OnClickListener() {  //确定按钮

				@Override
				public void onClick(View v) {
					// The confirm button picks the delete endpoint by tab: news_falg true deletes
					// from the sent box, false from the received box. Both use the news_id built
					// above.
					if (news_falg==true) {   //发送消息删除
						getsenddellandJson();
					}else {  //收到消息删除
						getdellandJson();
					}
					
					mydialog.dismiss(); 
				}
			});

			btn_cancel.setOnClickListener(new View.OnClickListener() {  //取消按钮

				@Override
				public void onClick(View v) {
					mydialog.dismiss(); 
				}
			});
			mydialog.show(); 
			
			break;
        case R.id.close_iv://关闭
        	// Close clears the selection count, hides the action bar and unticks every row in the
        	// active list, then rebinds the rows so the checkboxes show it.
        	news_num = 0;
        	news_bottom_ll.setVisibility(View.GONE);
        	if (news_falg==true) {

				for (int i = 0; i < listDataSend.size(); i++) {
					NewsEntity n = listDataSend.get(i);
					n.setSelected(0);
					listDataSend.set(i, n);
				}
				
			}else {
				for (int i = 0; i < listData.size(); i++) {
					NewsEntity n = listData.get(i);
					n.setSelected(0);
					listData.set(i, n);
				}
			}
			newsAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_save_news://我收到的消息
			
			// Tabs only load when the cached login flag is "1"; otherwise the user is sent to
			// LoginActivity. A switch resets selection, paging and the footer, highlights this
			// tab's title and reloads page 1 into a new list.
			if("1".equals(islogin)){    //判断是否登录
				news_num = 0;
				news_id = "";
				pageStart =1;
				news_falg = false; 
				ll_load_more.setVisibility(View.GONE);
				tv_save_news.setTextColor(getResources().getColor(R.color.news_title_text_after));
				tv_send_news.setTextColor(getResources().getColor(R.color.news_title_text_before));
				// A fresh list is needed because landHandler appends to listData; reusing the old
				// one would add page 1 on top of the rows already shown.
				listData = new ArrayList<NewsEntity>();
				getlandJson();
			}else{
				tools.JumpToNextActivityNot(getActivity(), LoginActivity.class);
			}
			
			break;
		case R.id.tv_send_news://我发出的消息
			
         	if("1".equals(islogin)){    //判断是否登录
         		news_num = 0;
				news_id = "";
				pageStart =1;
				news_falg = true;
				ll_load_more.setVisibility(View.GONE);
				tv_save_news.setTextColor(getResources().getColor(R.color.news_title_text_before));
				tv_send_news.setTextColor(getResources().getColor(R.color.news_title_text_after));
				listDataSend = new ArrayList<NewsEntity>();
				getSendlandJson();
				
			}else{
				tools.JumpToNextActivityNot(getActivity(), LoginActivity.class);
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		// The login flag is read once here. The tab handlers in onClick test this stored value
		// rather than reading the preference again.
		islogin = SharedPreference.getString(getActivity(), "login");
		top_title_text.setText(getResources().getString(R.string.main_news));
		top_layout_left.setVisibility(View.GONE);
		btn_iv_text.setImageResource(R.drawable.news_image);
		btn_iv_text.setVisibility(View.VISIBLE);
		
		
		user_id = SharedPreference.getString(getActivity(), "userId");
		// Both tab titles start from a format string filled with "0", and the handlers later
		// rewrite them with the server's totalCount.
		String sAgeFormat = getResources().getString(R.string.news_save_text);
		String sFinal = String.format(sAgeFormat, recieve_num);
		tv_save_news.setText(sFinal);
		String sAgeFormat2 = getResources().getString(R.string.news_send_text);
		String sFinal2 = String.format(sAgeFormat2, send_num);
		tv_send_news.setText(sFinal2);
		listData = new ArrayList<NewsEntity>();
		// When logged in, the received list is loaded and only the sent total is fetched, so the
		// sent tab shows its count before it is opened. When logged out, the action bar is simply
		// hidden.
		if("1".equals(islogin)){
			getlandJson();     //发送请求，获取消息数据
			getSendlandJson2();   //发送请求，获取发送的消息数
		}else{
			news_bottom_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取消息信息
	 */
	private void getlandJson() {
		// Requests one page of received messages for user_id. pageStart and pageSize are sent as
		// strings, and landHandler appends the result to listData.
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			params.put("pageStart", "" + pageStart);
			params.put("pageSize", "" + pageSize);
			params.put("userId", user_id);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON parameters are not sent as a body. Their text goes through tools.encrypt and
		// the result is appended as the key query parameter of the post URL.
		String url = "http://www.shop.example:8088/api/tdd_message/getInBoxMessage.html?key="
				+ tools.encrypt(params.toString());
		client.post(url, new landHandler());
		System.gc();
	}
	
	/**
	 * 获取发送的消息信息
	 */
	private void getSendlandJson() {
		// Same request shape as getlandJson, but for sent messages. sendlandHandler appends the
		// result to listDataSend.
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			params.put("pageStart", "" + pageStart);
			params.put("pageSize", "" + pageSize);
			params.put("userId", user_id);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://www.shop.example:8088/api/tdd_message/getMessageOfFrom.html?key="
				+ tools.encrypt(params.toString());
		client.post(url, new sendlandHandler());
		System.gc();
	}
	
	/**
	 * 获取发送的消息数
	 */
	private void getSendlandJson2() {
		// Sends the same sent-message request but hands the reply to sendlandHandler2, which reads
		// only totalCount for the sent tab title and keeps no rows.
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			params.put("pageStart", "" + pageStart);
			params.put("pageSize", "" + pageSize);
			params.put("userId", user_id);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://www.shop.example:8088/api/tdd_message/getMessageOfFrom.html?key="
				+ tools.encrypt(params.toString());
		client.post(url, new sendlandHandler2());
		System.gc();
	}
	
	/**
	 * 删除消息信息
	 */
	private void getdellandJson() {
		// Deletes received messages by the comma-joined ids in news_id. On success dellandHandler
		// reloads page 1 of the received list.
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			params.put("msgIds", news_id);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://www.shop.example:8088/api/tdd_message/deleteInBoxMessage.html?key="
				+ tools.encrypt(params.toString());
		client.post(url, new dellandHandler());
		System.gc();
	}
	
	/**
	 * 删除发送的消息信息
	 */
	private void getsenddellandJson() {
		// Deletes sent messages by news_id. On success senddellandHandler reloads page 1 of the
		// sent list.
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		try {
			params.put("msgIds", news_id);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://www.shop.example:8088/api/tdd_message/deleteOutBoxMessage.html?key="
				+ tools.encrypt(params.toString());
		client.post(url, new senddellandHandler());
		System.gc();
	}
	
	/**
	 * 获取请求的网络数据
	 */
	class landHandler extends AsyncHttpResponseHandler {
		/**
		 * Handles received-page replies. It shows the shared loading dialog while the request runs
		 * and hides it when the request ends, whatever the result.
		 */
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
				// A null result from tools.dealData only shows a toast; the list and counters keep
				// their current state.
				JSONObject jobj = tools.dealData(content);
				if (jobj==null) {
					tools.ShowToastCommon(getActivity(),getResources().getString(R.string.data_null_text),2);
				}else{
					String sAgeFormat = getResources().getString(R.string.news_save_text);
					if ("Y".equals(jobj.optString("rtnType"))) {
						// Result arrives as a JSON array held in a string field, so it is parsed a
						// second time here.
						JSONArray ja = new JSONArray(jobj.optString("result"));
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							NewsEntity nEntity = new NewsEntity();
							nEntity.setNewsId(jo.optString("msgId"));
							// addTime is split on a space: the part before it becomes the date and
							// the part after it the time, so "D T" yields date D and time T.
							nEntity.setNewsDate(jo.optString("addTime").split("\\ ")[0]);
							nEntity.setNewsTime(jo.optString("addTime").split("\\ ")[1]);
							nEntity.setNewsContent(jo.optString("content"));
							nEntity.setNewsFromId(jo.optString("fromId"));
							nEntity.setNewsToId(jo.optString("toId"));
							nEntity.setNewsRealName(jo.optString("showName"));
							// An empty portraitSmall stays empty, which the adapter reads as "no
							// image to load"; otherwise the cached prefix is added to it.
							if(jo.optString("portraitSmall").isEmpty()){
								nEntity.setPortrait("");
							}else{
								nEntity.setPortrait(image_url+jo.optString("portraitSmall"));
							}
							// Index within this page only, so ids start again at 0 on every page
							// appended to listData.
							nEntity.setId(i);
							listData.add(nEntity);
						}
						// totalCount feeds the tab title, while the size of this page feeds
						// recieve_current_num and so decides whether scrolling may load more.
						recieve_num = jobj.optString("totalCount");
						recieve_current_num = ja.length();
						String sFinal = String.format(sAgeFormat, recieve_num);
						tv_save_news.setText(sFinal);
						
						// A new adapter is built over the whole growing listData after every page
						// and replaces the old one in the list view.
						if (!listData.isEmpty()) {
							newsAdapter = new NewsAdapter(getActivity(), listData);
							lv_news_list.setAdapter(newsAdapter);
						}
						goods_no_data.setVisibility(View.GONE);
					} else {
						goods_no_data.setVisibility(View.VISIBLE);
						// No-data state. The empty view is always shown, but the list, the count
						// and the action bar are cleared only on page 1, so rows loaded by earlier
						// pages stay visible.
						if (pageStart == 1) {
							lv_news_list.setAdapter(null);
							String sFinal = String.format(sAgeFormat, "0");
							tv_save_news.setText(sFinal);
							news_bottom_ll.setVisibility(View.GONE);
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Network failure shows a timeout toast and hides the action bar, leaving the loaded
			// rows as they are.
			tools.ShowToastCommon(getActivity(),getResources().getString(R.string.network_timeout_back),2);
			news_bottom_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取请求的网络数据
	 */
	class sendlandHandler extends AsyncHttpResponseHandler {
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
				JSONObject jobj = tools.dealData(content);
				// Unlike landHandler, a null result here also clears the list view and resets
				// send_num to "0" before the toast.
				if (jobj==null) {
					lv_news_list.setAdapter(null);
					send_num = "0";
					tools.ShowToastCommon(getActivity(),getResources().getString(R.string.data_null_text),2);
				}else{
					String sAgeFormat = getResources().getString(R.string.news_send_text);
					if ("Y".equals(jobj.optString("rtnType"))) {
						JSONArray ja = new JSONArray(jobj.optString("result"));
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = (JSONObject) ja.get(i);
							NewsEntity nEntity = new NewsEntity();
							nEntity.setNewsId(jo.optString("msgId"));
							nEntity.setNewsDate(jo.optString("addTime").split("\\ ")[0]);
							nEntity.setNewsTime(jo.optString("addTime").split("\\ ")[1]);
							nEntity.setNewsContent(jo.optString("content"));
							nEntity.setNewsFromId(jo.optString("fromId"));
							nEntity.setNewsToId(jo.optString("toId"));
							nEntity.setNewsRealName(jo.optString("showName"));
							if(jo.optString("portraitSmall").isEmpty()){
								nEntity.setPortrait("");
							}else{
								nEntity.setPortrait(image_url+jo.optString("portraitSmall"));
							}
							nEntity.setId(i);
							listDataSend.add(nEntity);
						}
						// Mirrors landHandler for the sent box: totalCount updates the sent tab
						// title and the page size updates send_current_num.
						send_num = jobj.optString("totalCount");
						send_current_num = ja.length();
						String sFinal = String.format(sAgeFormat, send_num);
						tv_send_news.setText(sFinal);
						if (!listDataSend.isEmpty()) {
							newsAdapter = new NewsAdapter(getActivity(), listDataSend);
							lv_news_list.setAdapter(newsAdapter);
						}
						goods_no_data.setVisibility(View.GONE);
					} else {
						goods_no_data.setVisibility(View.VISIBLE);
						// As in landHandler, an unsuccessful reply wipes the list and count only
						// when it answers page 1.
						if (pageStart == 1) {
							lv_news_list.setAdapter(null);
							String sFinal = String.format(sAgeFormat, "0");
							tv_send_news.setText(sFinal);
							news_bottom_ll.setVisibility(View.GONE);
						}
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(getActivity(),getResources().getString(R.string.network_timeout_back),2);
			news_bottom_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取请求的网络数据 - 发送的消息数目获取
	 */
	class sendlandHandler2 extends AsyncHttpResponseHandler {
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
			// Updates only the sent tab title. A null result or any rtnType other than "Y" shows
			// 0, and "Y" shows totalCount. It shows no dialog and builds no rows.
			JSONObject jobj = tools.dealData(content);
			String sAgeFormat = getResources().getString(R.string.news_send_text);
			if (jobj==null) {
				String sFinal = String.format(sAgeFormat, "0");
				tv_send_news.setText(sFinal);
				
			}else{
				
				if ("Y".equals(jobj.optString("rtnType"))) {
					
					send_num = jobj.optString("totalCount");
				
					String sFinal = String.format(sAgeFormat, send_num);
					tv_send_news.setText(sFinal);
					
				}else {
					
					String sFinal = String.format(sAgeFormat, "0");
					tv_send_news.setText(sFinal);
					
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// A failed count request only hides the action bar; it shows no toast.
			news_bottom_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取请求的网络数据
	 */
	class dellandHandler extends AsyncHttpResponseHandler {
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
			JSONObject jobj = tools.dealData(content);
			if (jobj==null) {
				tools.ShowToastCommon(getActivity(),getResources().getString(R.string.data_null_text),2);
			}else{
				
				// After a successful delete the action bar is hidden and listData is replaced,
				// then page 1 is requested, so the list shows the server's state rather than
				// removing rows locally. The server's rtnMsg is shown as a toast.
				if ("Y".equals(jobj.optString("rtnType"))) {
					news_bottom_ll.setVisibility(View.GONE);
					listData = new ArrayList<NewsEntity>();
					pageStart = 1;
					getlandJson();
					tools.ShowToastCommon(getActivity(),jobj.optString("rtnMsg"),0);
					goods_no_data.setVisibility(View.GONE);
				} else {
					goods_no_data.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(getActivity(),getResources().getString(R.string.network_timeout_back),2);
		}
	}
	
	/**
	 * 获取请求的网络数据
	 */
	class senddellandHandler extends AsyncHttpResponseHandler {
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
			JSONObject jobj = tools.dealData(content);
			if (jobj==null) {
				tools.ShowToastCommon(getActivity(),getResources().getString(R.string.data_null_text),2);
			}else{
				
				// Same reload-after-delete path as dellandHandler, applied to listDataSend and the
				// sent-page request.
				if ("Y".equals(jobj.optString("rtnType"))) {
					news_bottom_ll.setVisibility(View.GONE);
					listDataSend = new ArrayList<NewsEntity>();
					pageStart = 1;
					getSendlandJson();
					tools.ShowToastCommon(getActivity(),jobj.optString("rtnMsg"),0);
					goods_no_data.setVisibility(View.GONE);
				} else {
					goods_no_data.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(getActivity(),getResources().getString(R.string.network_timeout_back),2);
		}
	}
	
	
	/***
	 * 消息适配器
	 */
	class NewsAdapter extends BaseAdapter {

		/**
		 * Context used only to inflate row layouts.
		 */
		private Context mContext = null;
		/**
		 * Holds the same list object passed in, not a copy, so selection flags set through the
		 * adapter are seen by the fragment's select-all, delete and close code.
		 */
		private ArrayList<NewsEntity> marraylist = new ArrayList<NewsEntity>();
		ListView mlistview = null;

		public NewsAdapter(Context mcontext, ArrayList<NewsEntity> arrayList) {
			mContext = mcontext;
			marraylist = arrayList;
		}

		@Override
		public int getCount() {
			return marraylist.size();
		}

		@Override
		public Object getItem(int position) {
			return marraylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Captured as final so the click and checkbox listeners of this row act on the entity
			// bound at this position.
			final NewsEntity nEntity = marraylist.get(position);
			ViewHolder holder = null; //优化容器
			// ViewHolder pattern: a new row is inflated and its child views are looked up once and
			// stored in the tag. A recycled row reuses the stored views, so every field below must
			// be set again on each bind.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.news_item_view, null);     //消息内容布局
				
				holder.iv_users_image = (ImageView) convertView.findViewById(R.id.iv_users_image);  //消息图像
				holder.tv_news_name = (TextView) convertView.findViewById(R.id.tv_news_name);      //消息姓名
				holder.tv_news_content = (TextView) convertView.findViewById(R.id.tv_news_content);  //消息内容
				holder.tv_news_date = (TextView) convertView.findViewById(R.id.tv_news_date);      //消息日期
				holder.tv_news_time = (TextView) convertView.findViewById(R.id.tv_news_time); //消息时间
				holder.select_cb = (CheckBox)convertView.findViewById(R.id.select_cb); //选择框
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				
			}
			
			holder.tv_news_name.setText(nEntity.getNewsRealName());      //设置姓名
			holder.tv_news_content.setText(nEntity.getNewsContent());    //设置消息内容
			holder.tv_news_date.setText(nEntity.getNewsDate());         //消息日期
			holder.tv_news_time.setText(nEntity.getNewsTime());         //消息时间

			String url = nEntity.getPortrait();
			// Only rows with a portrait start an image load. The URL is stored as the image view's
			// tag before the load starts.
			if (!url.isEmpty()) {
				holder.iv_users_image.setTag(url);
				ImageLoader.getInstance().displayImage(url, holder.iv_users_image, ImageLoadOptions.getOptions());
			}
			
			// A row tap opens NewsInfosActivity with the name, content, date and time joined by a
			// space, and the portrait URL.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), NewsInfosActivity.class);
					intent.putExtra("news_title", nEntity.getNewsRealName());
					intent.putExtra("news_content", nEntity.getNewsContent());
					intent.putExtra("news_time", nEntity.getNewsDate()+" "+nEntity.getNewsTime());
					intent.putExtra("news_portrait", nEntity.getPortrait());
					// flag tells the detail screen which box the row came from: 1 for the sent
					// tab, 0 for the received tab.
					if (news_falg==true) {
	                  intent.putExtra("flag", 1);
					}else {
					  intent.putExtra("flag", 0);
					}
					getActivity().startActivity(intent);
				}
			});
			
			// The old listener is removed before setChecked. Otherwise a recycled row's listener,
			// bound to another entity, would fire and change that entity and news_num while this
			// row is being displayed.
			holder.select_cb.setOnCheckedChangeListener(null);
			if (nEntity.getSelected()==1) {
				holder.select_cb.setBackgroundResource(R.drawable.news_check);
				holder.select_cb.setChecked(true);
			}else {
				holder.select_cb.setBackgroundResource(R.drawable.news_uncheck);
				holder.select_cb.setChecked(false);
			}
			
			final ViewHolder holder1 = holder;
			// The listener is attached only after the checkbox shows the entity's state, so it
			// fires only on user changes. Each change updates the entity, the checkbox image,
			// news_num and the selected-count label.
			holder.select_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						nEntity.setSelected(1);
						holder1.select_cb.setBackgroundResource(R.drawable.news_check);
						// Any tick shows the action bar, so ticking a first row moves news_num
						// from 0 to 1 and brings the bar up.
						news_num++;
						news_bottom_ll.setVisibility(View.VISIBLE);
					}else {
						nEntity.setSelected(0);
						holder1.select_cb.setBackgroundResource(R.drawable.news_uncheck);
						// Unticking keeps the bar while others remain: 2 becomes 1 and the bar
						// stays visible, 1 becomes 0 and the bar is hidden.
						news_num--;
						if (news_num>0) {
							news_bottom_ll.setVisibility(View.VISIBLE);
						}else {
							news_bottom_ll.setVisibility(View.GONE);
						}
					}
					// Writes the entity back at its position. This is the same object already
					// stored there, so the list is unchanged apart from the flag set above.
					marraylist.set(position, nEntity);
					String sAgeFormat2 = getResources().getString(R.string.news_select_text);
					String sFinal2 = String.format(sAgeFormat2, news_num);
					select_news_text.setText(sFinal2);
					
				}
			});
			
			return convertView;
		}
		
		//优化容器
		private class ViewHolder {        
			/**
			 * Child views of one row layout, filled once when the row is inflated and reused each
			 * time the row is recycled.
			 */
			private ImageView iv_users_image;
			private TextView tv_news_name;    
			private TextView tv_news_content;
			private TextView tv_news_date;
			private TextView tv_news_time;
			private CheckBox select_cb;     
	
		}
	}
	
}
