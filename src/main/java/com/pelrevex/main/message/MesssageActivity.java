/*
 * Shows the user's notice list a page at a time. Each request packs userId, pageStart and PageSize
 * into JSON, passes it through Tools.unicodeStr into the key query parameter, and sends it with
 * ecsaltHandler. That handler parses the reply into MessageBean rows, appends them to the shared
 * list and rebuilds the adapter. The load-more label advances pageStart before requesting the next
 * page, so pageStart and list are state shared between the click path and the response handler.
 * Tapping a row opens MessageHtmlActivity with that row's id, title and status.
 */
package com.pelrevex.main.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的消息
 *
 */

public class MesssageActivity extends Activity implements View.OnClickListener{
	private ImageView back_image;
	private TextView title_text;
	private ImageView btn_iv_text;
	private ListView message_listview;
	private MessageAdapter messageAdapter;
	private LinearLayout none_listdata;
	private TextView message_text_load_more;
	private String userId;
	/**
	 * 1-based page number. It is reset to 1 on every resume and only raised by loadmore; nothing
	 * here lowers it.
	 */
	private int pageStart=1;
	private int PageSize=10;
	/**
	 * The adapter is built over this same list, so ListView positions index straight into it in
	 * the item click listener.
	 */
	private List<MessageBean> list = new ArrayList<MessageBean>();
	private String nId;
	private String nTitle;
	private String unStatus;
	AsyncHttpClient client = new AsyncHttpClient();
	Tools tools=new Tools();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messsage);
		userId=SharedPreference.getString(MesssageActivity.this,"userId");
		initView();
	}
	private void initView() {
		back_image=(ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		title_text=(TextView) findViewById(R.id.title_text);
		title_text.setText("消息中心");
		btn_iv_text=(ImageView) findViewById(R.id.btn_iv_text);
		btn_iv_text.setVisibility(View.INVISIBLE);
		message_listview=(ListView) findViewById(R.id.message_listview);
		none_listdata=(LinearLayout) findViewById(R.id.none_listdata);
		message_text_load_more=(TextView) findViewById(R.id.message_text_load_more);
		message_text_load_more.setOnClickListener(this);
		message_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The values are copied into fields and also sent as extras, so the detail screen
				// gets them through the intent rather than through this activity.
				nId = list.get(position).getnId();
				nTitle = list.get(position).getnTitle();
				unStatus = list.get(position).getUnStatus();
				Intent intent = new Intent(MesssageActivity.this,MessageHtmlActivity.class);
				intent.putExtra("nTitle", nTitle);
				intent.putExtra("nId", nId);
				intent.putExtra("unStatus", unStatus);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to this screen, including back from a detail page, drops the loaded pages
		// and starts again at page 1.
		pageStart = 1;
		if(null != list) {
			list.clear();
		}
		initData(pageStart);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;
		case R.id.message_text_load_more:
			loadmore();
			break;
		default:
			break;
		}
	}
	private void loadmore() {
		// Because pageStart is no longer 1 when the reply arrives, the handler appends instead of
		// clearing. An empty next page adds nothing, and pageStart stays advanced.
		pageStart++;
		initData(pageStart);
	}
	
	public void initData(int pageStart) {
		JSONObject params = new JSONObject();
		try {
			params.put("userId", userId);
			params.put("pageStart", pageStart);
			params.put("PageSize", PageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole parameter object travels as the single key query value, after Tools.unicodeStr
		// has processed its JSON text.
		String ecsaltUrl="http://www.app.example:8088/jlwApi/tdd_memberedit/selectNoticeLogList.html"+"?key="+Tools.unicodeStr(params.toString());
		client.get(ecsaltUrl, new ecsaltHandler());
	}
	/**
	 * On a non-null reply, this handler clears the list, re-requests the current page and opens
	 * the detail screen. It uses the last tapped nId and nTitle but sends no unStatus.
	 */
	class ecsaltHandler1 extends AsyncHttpResponseHandler {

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
			JSONObject jobj = tools.dealData(content);
			if (jobj == null) {
				Tools.ShowToastCommon(MesssageActivity.this, getResources()
						.getString(R.string.data_null_text),
						2);
			} else {
					if (null != list) {
						list.clear();
					}
					initData(pageStart);
					Intent intent = new Intent(MesssageActivity.this,MessageHtmlActivity.class);
					intent.putExtra("nTitle", nTitle);
			        intent.putExtra("nId", nId);
			        startActivity(intent);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			Tools.ShowToastCommon(MesssageActivity.this, getResources()
					.getString(R.string.network_timeout_back),
					2);
		}
	}

	class ecsaltHandler extends AsyncHttpResponseHandler {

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
			JSONObject jobj = tools.dealData(content);
			if (jobj == null) {
				Tools.ShowToastCommon(MesssageActivity.this, getResources()
						.getString(R.string.data_null_text),
						2);
			} else {
				// Only page 1 replaces the rows; later pages append to what is already loaded.
				if (null != list && pageStart == 1) {
					list.clear();
				}
				// optString returns an empty string when the key is missing, so an absent or
				// non-"Y" rtnType takes the empty-state branch.
				String rtnType = jobj.optString("rtnType");
				if ("Y".equals(rtnType)) {
					try {
						JSONArray result = jobj.getJSONArray("result");
						// Every field is read with optString, so a missing field becomes an empty
						// string rather than null in the bean.
						for (int i = 0; i < result.length(); i++) {
							MessageBean message = new MessageBean();
							JSONObject jsonObj = result.getJSONObject(i);
							String nId = jsonObj.optString("nId");
							String nContent = jsonObj.optString("nContent");
							String nTitle = jsonObj.optString("nTitle");
							String unAddtime = jsonObj.optString("unAddtime");
							String unStatus = jsonObj.optString("unStatus");
							message.setnId(nId);
							message.setnContent(nContent);
							message.setUnAddtime(unAddtime);
							message.setUnStatus(unStatus);
							message.setnTitle(nTitle);
							list.add(message);
						}

						// With PageSize 10, a total of 9 or fewer rows means the first page came
						// back short. For example, 7 rows hides the label, while 10 leaves it
						// visible. Nothing in this class shows it again once it is hidden.
						if(list.size()<=9){
							message_text_load_more.setVisibility(View.INVISIBLE);
						}

						// A new adapter wraps the whole accumulated list on every successful
						// reply.
						messageAdapter=new MessageAdapter(MesssageActivity.this,list);
						message_listview.setAdapter(messageAdapter);
						messageAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						// If parsing fails partway, rows added before the failure stay in the
						// list, but the adapter is not rebuilt.
						e.printStackTrace();
					}
				}else{
					none_listdata.setVisibility(View.VISIBLE);
					message_text_load_more.setVisibility(View.INVISIBLE);
				}
			}
		}
		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// A failure only shows a toast. The list is untouched, and after a load-more tap
			// pageStart stays advanced.
			Tools.ShowToastCommon(MesssageActivity.this, getResources()
					.getString(R.string.network_timeout_back),
					2);
		}
	}

}
