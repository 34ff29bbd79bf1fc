/*
 * Shows the signed-in user's cards as a paged list, fetching pages of ten from a remote JSON
 * endpoint and appending each page to one shared list that backs the adapter. onResume resets
 * paging and requests page 1. The footer button requests the next page. landHandler1 parses each
 * response into GoldUniteBean rows and refreshes the view. The page counter, the row list and the
 * footer's visibility are fields shared by the click listeners and the response handler. Tapping a
 * row opens purchase history for that card's number, and the plus button opens the add-card
 * screen.
 */
package com.pelrevex.main.jinlianka;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.PurchaseHistoryActivity;
import com.pelrevex.main.adapter.GoldUniteListViewNewAdapter;
import com.pelrevex.main.goods.AddJinLianKaActivity;
import com.pelrevex.main.myfinancial.bean.GoldUniteBean;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoldUniteBlockNewActivity extends BasicActivity {
    private GoldUniteListViewNewAdapter goldUniteListViewNewAdapter;
    private ListView gold_unite_listview;
    //返回按钮
    private ImageView gold_back_image;
    //加号
    private Button gold_add_button;
    private TextView jinlain_ka_textView5;
    private Intent intent;
    private AsyncHttpClient client = new AsyncHttpClient();
    private String userId;
    private String cardnumber;
    private Tools tools = new Tools();
    /**
     * Rows per request; the visibility check in onSuccess uses the literal 10, so changing this
     * alone leaves the footer threshold behind.
     */
    private final int PAGE_SIZE = 10;
    /**
     * One-based page index, read by landHandler1 when a response arrives to decide whether to
     * append rows. It counts up on each footer click and goes back to 1 in onResume.
     */
    private int pageStart = 1;
    private Button loadMoreButton;
    /**
     * The same instance is handed to the adapter, so rows added here appear after
     * notifyDataSetChanged; list1 only buffers one later page before it is appended.
     */
    private List<GoldUniteBean> list = new ArrayList<GoldUniteBean>();
    private List<GoldUniteBean> list1 = new ArrayList<GoldUniteBean>();
    View loadMoreView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_unite_block_new);
        // userId must be loaded before the first initData call in onResume, because it is sent as
        // the "userid" request field.
        userId = SharedPreference.getString(this, "userId");
        intent = getIntent();
        initView();
    }


    /**
     * Builds a JSON object with userid, pageStart and pageSize, encodes it with tools.unicodeStr
     * into the key query parameter, and sends a GET whose result is handled by landHandler1. It
     * returns right away; rows arrive later through the handler.
     */
    private void initData(int pageStart,int pageSize) {
        JSONObject json = new JSONObject();
        LogUtils.e( "userId" + userId);
        try {
            try {
                json.put("userid", userId);
                json.put("pageStart", pageStart);
                json.put("pageSize", pageSize);
                String url = "http://www.cards.example:8088/jlwApi/tdd_jlwcard/findJlzxCardList.html?key=" + tools.unicodeStr(json.toString());
                client.get(url, new landHandler1());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }catch (Throwable e){
            throw e;
        }
    }

    @Override
    public void initView() {
        gold_unite_listview = (ListView) findViewById(R.id.gold_unite_listview12);
        // The footer is inflated without a parent so that it can be attached to the ListView
        // below.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.gold_list_footview, null);
        loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
        gold_back_image = (ImageView)findViewById(R.id.gold_back_image123);
        gold_add_button = (Button)findViewById(R.id.gold_add_button123);
        //返回
        gold_back_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets two static values in Constants before closing, so that screens reading
                // them later see these values.
                Constants.YUER="alipayError";
                Constants.JINLIANKA = "";
                finish();
                overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
            }
        });

        gold_add_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GoldUniteBlockNewActivity.this,AddJinLianKaActivity.class);
                startActivity(intent);
            }
        });
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label shows loading until landHandler1.onFinish sets it back.
                loadMoreButton.setText("正在加载中...");
                // The counter moves on before the request is sent, so the response handler sees
                // the new page number. For example, page 1 becomes page 2 and the request asks for
                // rows 11 to 20.
                pageStart = pageStart + 1;
                LogUtils.e("pageStart" + pageStart);
                initData(pageStart, PAGE_SIZE);

            }
        });
        // The footer stays invisible until a response leaves ten or more rows in the list. No code
        // in this class hides it again after that.
        gold_unite_listview.addFooterView(loadMoreView);
        loadMoreView.setVisibility(View.INVISIBLE);
        // The adapter is created here in onCreate, before onResume runs, so the setList call in
        // onResume always finds it.
        goldUniteListViewNewAdapter = new GoldUniteListViewNewAdapter(this,list);
        gold_unite_listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        gold_unite_listview.setAdapter(goldUniteListViewNewAdapter);
        gold_unite_listview.setEnabled(true);
        gold_unite_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,  int position, long arg3) {
                Intent intent =new  Intent  (GoldUniteBlockNewActivity.this, PurchaseHistoryActivity.class);
                // The position is used directly as an index into list.
                intent.putExtra("cardnumber",list.get(position).getCardnumber());
                startActivity(intent);

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and again after returning from the add-card or history screen. It
        // clears the rows and reloads page 1, so a newly added card shows up and earlier pages are
        // not duplicated.
        pageStart = 1;
        list.clear();
        goldUniteListViewNewAdapter.setList(list);
        initData(pageStart, PAGE_SIZE);
    }

    class landHandler extends AsyncHttpResponseHandler {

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
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            tools.ShowToastCommon(GoldUniteBlockNewActivity.this, getResources().getString(R.string.network_timeout_back),2);
        }
    }

    /**
     * Handles every page request from initData. It parses the result array into beans and updates
     * the list, the adapter and the footer.
     */
    class landHandler1 extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Puts the footer label back after the request finishes, undoing the loading text set
            // by the load-more click.
            loadMoreButton.setText("查看更多...");
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            // the response holds card passwords, so only its length is logged
            LogUtils.e("content111111111111" + (content == null ? 0 : content.length()));
            try {
                    JSONObject jobj = tools.dealData(content);
                    // A null from tools.dealData shows a no-data toast and leaves the list
                    // untouched.
                    if(jobj == null){
                        tools.ShowToastCommon(GoldUniteBlockNewActivity.this,getResources().getString(R.string.data_null_text),2);
                    }else{
                        JSONArray sds = jobj.getJSONArray("result");
                        // An empty result array shows a toast and adds nothing, but pageStart
                        // keeps its incremented value.
                        if(sds.length() == 0){
                            tools.ShowToastCommon(GoldUniteBlockNewActivity.this, getResources().getString(R.string.network_timeout_data),2);
                        }else{
                            // On page 1, rows go straight into list. Because onResume has just
                            // cleared it, the list ends up holding only this page.
                            if (pageStart == 1) {
                                for (int i = 0; i < sds.length(); i++) {
                                    GoldUniteBean gold = new GoldUniteBean();
                                    JSONObject jsonObject = sds.getJSONObject(i);
                                    String cardmoney = jsonObject.optString("cardmoney");
                                    // This assigns the field, so after the loop the field holds
                                    // the last card number of page 1; later pages use a local of
                                    // the same name instead.
                                    cardnumber = jsonObject.optString("cardnumber");
                                    String cardpaypsd = jsonObject.optString("cardpaypsd");
                                    String fee = jsonObject.optString("fee");
                                    String initpsd = jsonObject.optString("initpsd");
                                    String sfz = jsonObject.optString("sfz");
                                    String userphone = jsonObject.optString("userphone");
                                    gold.setCardmoney(cardmoney);
                                    gold.setCardnumber(cardnumber);
                                    gold.setCardpaypsd(cardpaypsd);
                                    gold.setFee(fee);
                                    gold.setInitpsd(initpsd);
                                    gold.setSfz(sfz);
                                    gold.setUserphone(userphone);
                                    list.add(gold);
                                }
                            }else if(pageStart >= 2){
                                if(sds.length() >=1){
                                    // Later pages are built in list1 first, so the shared list
                                    // only grows once the whole array has parsed.
                                    list1.clear();
                                    for (int i = 0; i < sds.length(); i++) {
                                        GoldUniteBean gold = new GoldUniteBean();
                                        JSONObject jsonObject = sds.getJSONObject(i);
                                        String cardmoney = jsonObject.optString("cardmoney");
                                        String cardnumber = jsonObject.optString("cardnumber");
                                        String cardpaypsd = jsonObject.optString("cardpaypsd");
                                        String fee = jsonObject.optString("fee");
                                        String initpsd = jsonObject.optString("initpsd");
                                        String sfz = jsonObject.optString("sfz");
                                        String userphone = jsonObject.optString("userphone");
                                        gold.setCardmoney(cardmoney);
                                        gold.setCardnumber(cardnumber);
                                        gold.setCardpaypsd(cardpaypsd);
                                        gold.setFee(fee);
                                        gold.setInitpsd(initpsd);
                                        gold.setSfz(sfz);
                                        gold.setUserphone(userphone);
                                        list1.add(gold);
                                    }
                                    // Appends the page after the rows already shown; for example,
                                    // 10 existing rows plus 4 returned rows give 14.
                                    list.addAll(list1);
                                }
                            }
                            goldUniteListViewNewAdapter.notifyDataSetChanged();
                            // Example: a first page of 10 rows reaches the threshold and shows the
                            // footer. A first page of 7 rows keeps it hidden, so no further page
                            // can be requested.
                            if (list.size() >= 10) {
                                loadMoreView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
            } catch (Exception e) {
                // Parse errors are only printed. On page 1, rows added before the error stay in
                // list without a refresh; on later pages, list1 is never appended.
                e.printStackTrace();

            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            super.onFailure(error, content);
            // A network failure shows a timeout toast; onFinish still restores the footer label.
            tools.ShowToastCommon(GoldUniteBlockNewActivity.this, getResources().getString(R.string.network_timeout_back),2);
        }
    }

}
