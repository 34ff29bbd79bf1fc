/*
 * Shows past contests in three linked parts: a strip of months, a strip of the contests held in
 * the chosen month, and a ranked list of entrants for the chosen contest. If the network is up,
 * onCreate binds the views and starts loading at once. Otherwise it waits for a connectivity
 * broadcast and does the same the first time the network returns. getlandJson fetches the months
 * and their contests, fills both strips, selects the first contest and calls getlandJsonInfo,
 * which fetches that contest's ranking for initData to show. Clicks on either strip rewrite the
 * shared gameId and reload the ranking.
 */
package com.pelrevex.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.HistoricalAdapter;
import com.pelrevex.main.entity.HistoricalEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoricalActivity extends BasicActivity implements View.OnClickListener {
    
    //声明控件
    private RelativeLayout top_layout_left = null;
    private TextView top_title_text = null;
    private GridView gv_goods_cate = null , gv_goods_cate2 = null;
    private MonthAdapter mAdapter;
    private HistoricalAdapter historicalAdapter;
    private TimeAdapter tAdapter;
    private ListView lv_collection_list = null;
    /**
     * Ranking rows for the contest now shown; a new list is built on each successful ranking
     * response.
     */
    private ArrayList<HistoricalEntity> listData = new ArrayList<HistoricalEntity>();
    /**
     * Month labels in server order; index i here matches index i in infosDataMonth, and both
     * adapters rely on that pairing.
     */
    private ArrayList<String> mMonthData = new ArrayList<String>();
    /**
     * infos and infosData are scratch holders reused while parsing; each contest becomes a map
     * with keys starttime, endtime and gameId.
     */
    private HashMap<String , Object> infos = new HashMap<String, Object>();
    private ArrayList<HashMap<String , Object>> infosData = new ArrayList<HashMap<String ,Object>>();
    /**
     * infosDataMonth holds one single-entry map per month, keyed by that month's label, whose
     * value is its contest list; e.g. the first month is read as
     * infosDataMonth.get(0).get(mMonthData.get(0)).
     */
    private HashMap<String , ArrayList<HashMap<String , Object>>> months = new HashMap<String, ArrayList<HashMap<String , Object>>>();
    private ArrayList<HashMap<String , ArrayList<HashMap<String , Object>>>> infosDataMonth = new ArrayList<HashMap<String ,ArrayList<HashMap<String , Object>>>>();
    /**
     * Replaced in init by the intent's "gender" extra; only "1" picks the girl title, and any
     * other value, null included, picks the boy title. Both requests send it as "sex".
     */
    private String gender = "1";
    /**
     * Contest whose ranking getlandJsonInfo requests next; set by the month response and by clicks
     * on either strip.
     */
    private String gameId = "";
    
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.historical_review_layout);  
        
        if (info != null && info.isAvailable()) { // 获取网络状态，如果有网络
            findViewById();
            init();
        }else {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.network_connection_not_available), Toast.LENGTH_LONG)
                    .show();
            // Runs on every connectivity change; once the views are bound, top_layout_left is no
            // longer null and later broadcasts do nothing.
            connectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    network = isNetworkAvailable(context); 
                    if (network && top_layout_left == null) {
                        findViewById();
                        init();
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();  
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");  
            registerReceiver(connectionReceiver, intentFilter);  
        }
    }
    
    /**
     * Must run before init, which writes the title into top_title_text.
     */
    private void findViewById() {
        top_layout_left = (RelativeLayout) findViewById(R.id.top_layout_left);
        top_layout_left.setOnClickListener(this);
        top_title_text = (TextView) findViewById(R.id.title_text);
        gv_goods_cate = (GridView) findViewById(R.id.gv_goods_cate);
        gv_goods_cate2 = (GridView) findViewById(R.id.gv_goods_cate2);
        lv_collection_list = (ListView) findViewById(R.id.lv_goods);
    }
    
    private void init() {
        gender = getIntent().getStringExtra("gender");
        if ("1".equals(gender)) {
            top_title_text.setText(getResources().getString(R.string.historical_girl_title));
        }else {
            top_title_text.setText(getResources().getString(R.string.historical_boy_title));
        }
        // The only request started at startup; the ranking request is chained from its success
        // handler.
        getlandJson();
    }
    
    @Override
    public void onClick(View v) {
        // Taps that tools.isFastDoubleClick reports as too quick are ignored.
        if (!tools.isFastDoubleClick()) {
            switch (v.getId()) {
            case R.id.top_layout_left:
                this.finish();
                this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                break;

            default:
                break;
            }
        }
        
    }
    
//-------------------------------------------------------------
    
    /**
     * 获取历史比赛的月份与场次
     */
    private void getlandJson() {
        String url = "";
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            // The parameters hold sex and number "3"; their JSON text is passed through
            // tools.encrypt and sent as the key query value.
            params.put("sex", gender);
            params.put("number", "3");
            url = "http://www.app-host.example:8088/jlwApi/tdd_school_flower_game/getHistoryGameinfo.html?key="+tools.encrypt(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.post(url, new landHandler());
        System.gc();
    }
    
    /**
     * Shows the progress dialog for the month request. On success it parses the month and contest
     * tree, fills the month strip, preselects the first month and its first contest, then chains
     * the ranking request.
     */
    class landHandler  extends AsyncHttpResponseHandler {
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
                // A null from tools.dealData gets the empty-data toast; otherwise rtnType "Y"
                // marks success and any other value shows rtnMsg.
                JSONObject jobj = tools.dealData(content);
                if (jobj == null) {
                    tools.ShowToastCommon(HistoricalActivity.this, getResources().getString(R.string.data_null_text), 2);
                }else {
                    if ("Y".equals(jobj.optString("rtnType"))) {
                        // result is a JSON array string; each element carries a month label in
                        // gameStartStrYMStr and that month's contests in getHistoryGameinfoList.
                        JSONArray ja = new JSONArray(jobj.optString("result"));
                        // New lists are built rather than cleared, so any adapter already on
                        // screen keeps its old list until it is replaced below.
                        infosDataMonth = new ArrayList<HashMap<String ,ArrayList<HashMap<String , Object>>>>();
                        mMonthData = new ArrayList<String>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            mMonthData.add(jo.optString("gameStartStrYMStr"));
                            JSONArray jaweek = new JSONArray(jo.optString("getHistoryGameinfoList"));
                            // A fresh list per month gives each month's map its own contest list
                            // instead of one shared list.
                            infosData  = new ArrayList<HashMap<String , Object>>();
                            for (int t = 0; t < jaweek.length(); t++) {
                                JSONObject joweek = (JSONObject) jaweek.get(t);
                                infos = new HashMap<String, Object>();
                                infos.put("starttime", joweek.optString("gameStartStr"));
                                infos.put("endtime", joweek.optString("gameEndStr"));
                                infos.put("gameId", joweek.optString("gameId"));
                                infosData.add(infos);
                            }
                            months = new HashMap<String, ArrayList<HashMap<String , Object>>>();
                            months.put(jo.optString("gameStartStrYMStr"), infosData);
                            infosDataMonth.add(months);
                        }
                        mAdapter = new MonthAdapter(getApplicationContext(), mMonthData);
                        gv_goods_cate.setAdapter(mAdapter);
                        // Only the first month's game list is shown at first; with zero months
                        // there is no game list to show, so nothing more is loaded.
                        if (mMonthData.isEmpty()) {
                            return;
                        }
                        // Selecting month 0 and contest 0 matches clickTemp starting at 0 in both
                        // adapters, so the highlights agree with what is loaded.
                        tAdapter = new TimeAdapter(getApplicationContext(), infosDataMonth.get(0).get(mMonthData.get(0)));
                        gv_goods_cate2.setAdapter(tAdapter);
                        // One column per contest keeps all of a month's contests in a single row.
                        gv_goods_cate2.setNumColumns(tAdapter.getCount());
                        gameId = infosDataMonth.get(0).get(mMonthData.get(0)).get(0).get("gameId").toString();
                        getlandJsonInfo();
                    }else {
                        tools.ShowToastCommon(HistoricalActivity.this, jobj.optString("rtnMsg"), 2);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            tools.ShowToastCommon(HistoricalActivity.this, getResources().getString(R.string.network_timeout_back), 2);
        }
    }
//-------------------------------------------------------------
    
    /**
     * 获取某场历史比赛的排名信息
     */
    private void getlandJsonInfo() {
        String url = "";
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        try {
            params.put("sex", gender);
            params.put("gameId", gameId);
            url = "http://www.app-host.example:8088/jlwApi/tdd_school_flower/getSchoolflowerGameInfoHistory.html?key="+tools.encrypt(params.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        client.post(url, new landHandlerInfo());
        System.gc();
    }
    
    /**
     * The isShowing guards let this request share the one dialog with the month request, which may
     * still be showing when this one starts because it is chained from that success handler.
     */
    class landHandlerInfo  extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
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
            try {
                JSONObject jobj = tools.dealData(content);
                if (jobj == null) {
                    tools.ShowToastCommon(HistoricalActivity.this, getResources().getString(R.string.data_null_text), 2);
                }else {
                    if ("Y".equals(jobj.optString("rtnType"))) {
                        // result is a JSON array of entrants, already in rank order.
                        String result = jobj.optString("result");
                        JSONArray ja = new JSONArray(result);
                        // Replaced on every successful response, so rows from the previous contest
                        // never mix with the new ones.
                        listData = new ArrayList<HistoricalEntity>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo = (JSONObject) ja.get(i);
                            HistoricalEntity hEntity = new HistoricalEntity();
                            hEntity.setUserAddress(jo.optString("schoolName"));
                            hEntity.setUserName(jo.optString("name"));
                            hEntity.setUserZan(jo.optString("voteSum"));
                            // Rank is the array position plus one and id is the position; e.g. the
                            // third element shows rank 3 with id 2.
                            hEntity.setUserNum(i+1);
                            hEntity.setId(i);
                            // An empty voteSum gives an empty image path; otherwise the image path
                            // is image_url followed by defaultImage.
                            if (jo.optString("voteSum").isEmpty()) {
                                hEntity.setImageView("");
                            }else {
                                hEntity.setImageView(image_url + jo.optString("defaultImage"));
                            }
                            listData.add(hEntity);
                        }
                        initData();
                    }else {
                        tools.ShowToastCommon(HistoricalActivity.this, jobj.optString("rtnMsg"), 2);
                        // Clearing the adapter stops the previous contest's ranking from staying
                        // on screen under the new selection.
                        lv_collection_list.setAdapter(null);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onFailure(Throwable error, String content) {
            // No toast here, so on failure the list keeps whatever it showed before.
            super.onFailure(error, content);
        }
    }
    
    /**
     * 初始化数据
     */
    private void initData() {
        // A new adapter is built for each ranking rather than notifying the old one, since
        // listData is a new list each time.
        historicalAdapter = new HistoricalAdapter(HistoricalActivity.this, listData);
        lv_collection_list.setAdapter(historicalAdapter);
        lv_collection_list.setSelector(new ColorDrawable(0)); // 取消默认选中高亮
    }
    
    //返回键处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reacts only to the first event of a held back key, leaving with the same slide animation
        // as the top-left button; the event still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
        }
        return super.onKeyDown(keyCode, event);
    }
 
    /**
     * 月份适配器
     */
    class MonthAdapter extends BaseAdapter {  
        private Context mContext ;  
        private ArrayList<String> mDataName ;
        /**
         * Index of the underlined month; 0 matches the month landHandler preselects.
         */
        private int clickTemp = 0;
          
        public MonthAdapter (Context context, ArrayList<String> arrayList) {  
            super();  
            mContext = context;  
            mDataName = arrayList;  
        }
        
        // 标识选择的Item
        public void setSeclection(int position) {
            clickTemp = position;
        }
  
        @Override  
        public int getCount() {   
            return mDataName.size();  
        }  
  
        @Override  
        public Object getItem(int position) {  
              
            return mDataName.get(position);  
        }  
  
        @Override  
        public long getItemId(int position) {  
              
            return position;  
        }  
  
        @Override  
        public View getView(final int position, View view, ViewGroup parent) {  
            ViewHolder viewHolder;  
              
            // Rows are inflated once and their child views cached in a ViewHolder tag, so recycled
            // rows skip the lookups.
            if (view == null) { 
                view = LayoutInflater.from(mContext).inflate(R.layout.goods_cate_item, null);  
                viewHolder = new ViewHolder();  
                viewHolder.tv_item = (TextView) view.findViewById(R.id.tv_item);
                viewHolder.v_line = (View) view.findViewById(R.id.v_line);
                view.setTag(viewHolder);  
            } else {  
                viewHolder = (ViewHolder) view.getTag();  
            }  
            viewHolder.tv_item.setText(mDataName.get(position));
            // Recycled views may carry a previous state, so visibility is set on both branches.
            if ( clickTemp == position) {
                viewHolder.v_line.setVisibility(View.VISIBLE);
            }else {
                viewHolder.v_line.setVisibility(View.INVISIBLE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    // position indexes both mDataName and infosDataMonth, which only works because
                    // landHandler added them in the same order.
                    setSeclection(position);
                    notifyDataSetChanged();
                    // The new TimeAdapter starts with clickTemp 0, so the contest highlight resets
                    // to the month's first contest, the one whose gameId is taken next.
                    tAdapter = new TimeAdapter(getApplicationContext(), infosDataMonth.get(position).get(mDataName.get(position)));
                    gv_goods_cate2.setAdapter(tAdapter);
                    gv_goods_cate2.setNumColumns(tAdapter.getCount());
                    gameId = infosDataMonth.get(position).get(mDataName.get(position)).get(0).get("gameId").toString();
                    getlandJsonInfo();
                }
            });
            return view;  
        }  
        
        private class ViewHolder {
            private TextView tv_item = null;
            private View v_line = null;
        }
          
    }
    
    /**
     * 时间适配器
     */
    class TimeAdapter extends BaseAdapter {  
        private Context mContext ;  
        private ArrayList<HashMap<String, Object>> mDataName ;
        /**
         * Index of the highlighted contest; 0 matches the first contest, which is loaded whenever
         * this adapter is created.
         */
        private int clickTemp = 0;
          
        public TimeAdapter (Context context, ArrayList<HashMap<String, Object>> arrayList) {  
            super();  
            mContext = context;  
            mDataName = arrayList;  
        }
        
        public void setSeclection(int position) {
            clickTemp = position;
        }
  
        @Override  
        public int getCount() {   
            return mDataName.size();  
        }  
  
        @Override  
        public Object getItem(int position) {  
              
            return mDataName.get(position);  
        }  
  
        @Override  
        public long getItemId(int position) {  
              
            return position;  
        }  
  
        @Override  
        public View getView(final int position, View view, ViewGroup parent) {  
            ViewHolder viewHolder;  
              
            if (view == null) {  
                view = LayoutInflater.from(mContext).inflate(R.layout.historical_time_item, null);  
                viewHolder = new ViewHolder();  
                viewHolder.tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
                viewHolder.tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
                viewHolder.tv_line = (TextView) view.findViewById(R.id.tv_line);
                view.setTag(viewHolder);  
            } else {  
                viewHolder = (ViewHolder) view.getTag();  
            }  
            // The map values are the optString results stored while parsing, so they are never
            // null and toString is safe.
            viewHolder.tv_start_time.setText(mDataName.get(position).get("starttime").toString());
            viewHolder.tv_end_time.setText(mDataName.get(position).get("endtime").toString());
            // All three texts are colored on both branches because recycled rows can hold the
            // other color.
            if ( clickTemp == position) {
                viewHolder.tv_line.setTextColor(mContext.getResources().getColor(R.color.pink_bg));
                viewHolder.tv_start_time.setTextColor(mContext.getResources().getColor(R.color.pink_bg));
                viewHolder.tv_end_time.setTextColor(mContext.getResources().getColor(R.color.pink_bg));
            }else {
                viewHolder.tv_line.setTextColor(mContext.getResources().getColor(R.color.historical_text1_color));
                viewHolder.tv_start_time.setTextColor(mContext.getResources().getColor(R.color.historical_text1_color));
                viewHolder.tv_end_time.setTextColor(mContext.getResources().getColor(R.color.historical_text1_color));
            }
            view.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    setSeclection(position);
                    notifyDataSetChanged();
                    // Only gameId changes here; the ranking for that contest is then requested and
                    // the month selection is left as it is.
                    gameId = mDataName.get(position).get("gameId").toString();
                    getlandJsonInfo();
                }
            });
            return view;  
        }  
        
        private class ViewHolder {
            private TextView tv_start_time = null,tv_end_time = null,tv_line = null;
        } 
          
    }  
}
