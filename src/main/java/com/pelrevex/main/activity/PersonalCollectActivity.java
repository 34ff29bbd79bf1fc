/*
 * Shows the signed-in user's saved goods in a list, with an edit mode for selecting and removing
 * entries. onCreate checks the stored login flag, binds the views, builds the adapter over the
 * shared mapList and starts an asynchronous fetch. Every path that changes data (initial load,
 * select-all, per-item ticks, deletion) works through mapList and then notifies the adapter. Each
 * row's "select" value is the string "true" or "false", and the delete and select-all code compare
 * against exactly those strings. A confirmed delete sends the chosen goods ids in one request and
 * then fetches the list again.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.pelrevex.main.R;
import com.pelrevex.main.adapter.PersonalCollectListViewAdapter;
import com.pelrevex.main.collect.CollectHttpHandler;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.widget.ButtonDialog;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人收藏界面
 **/

public class PersonalCollectActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener {

    private ImageView imageViewBack; //返回键
    private TextView textViewEdit; //编辑
    private CheckBox checkBoxSelect; //全选
    private TextView textViewDelete; //删除
    private LinearLayout linearLayoutEdit; //底部删除，全选所在layout
    /**
     * True means the screen is in normal mode and false means edit mode, so the edit button's
     * handler flips it and shows or hides the bottom bar to match.
     */
    private boolean editSelect = true; //用于判断是否在编辑
    private ListView listViewShow;//显示的listview
    private LinearLayout linearLayoutShowCollect;//没有收藏时显示的界面

    private PersonalCollectListViewAdapter adapter; //适配器

    /**
     * Holds one map per saved item, keyed by goodsName, goodsId, defaultImage220, userId, select
     * and price. The adapter is built over this same list object, so it is always cleared and
     * refilled in place, never reassigned.
     */
    private List<Map<String, Object>> mapList; //存放接口数据的集合
    private LinearLayout relativeLayout;
    private Tools tools = new Tools();  //小工具
    private AlertDialog.Builder builder;//弹出框
    private ButtonDialog btndialog;
    /**
     * Counts delete requests that succeeded inside MyThreadDeleteAllCarGoogs.
     */
    private int deleteCollect; //删除收藏的个数
    /**
     * Counts selected rows visited by MyThreadDeleteAllCarGoogs, one per request it sends.
     */
    private int deleteCollectSclect; //遍历全部选择的个数
    private boolean hasLogined;
    private String userLoginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_collect);

        //登陆
        if (!checkoutLogin()) {
            Intent it = new Intent(PersonalCollectActivity.this, LoginActivity.class);
            startActivity(it);
            finish();
        } else {
            userLoginId = SharedPreference.getString(PersonalCollectActivity.this, "userId");
        }

        // The order matters: views must be bound before initData, because getData's callbacks
        // change their visibility. initData must create the adapter before setData attaches it to
        // the list.
        initView();
        initData();
        setData();
        setListener();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    private void setListener() {

        imageViewBack.setOnClickListener(this);
        textViewEdit.setOnClickListener(this);
        checkBoxSelect.setOnCheckedChangeListener(this);//全选
        textViewDelete.setOnClickListener(this);//删除
        listViewShow.setOnScrollListener(this);//滑动监听事件

        //ListView单击事件
        listViewShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position indexes mapList directly, so the row order must match the
                // adapter's order.
                String goodsId = (String) mapList.get(position).get("goodsId");

                Intent it = new Intent(PersonalCollectActivity.this, CommodityDetailActivity.class);
                it.putExtra("goodsId", goodsId);
                startActivity(it);

                // This screen is closed after opening the detail page, so going back from there
                // does not return here.
                finish();

            }
        });
    }

    private void setData() {

        listViewShow.setAdapter(adapter);
    }

    private void initData() {

        // The adapter receives this activity as its third argument, which lets row checkboxes
        // report changes through onCheckedChanged.
        mapList = new ArrayList<Map<String, Object>>();

        adapter = new PersonalCollectListViewAdapter(this, mapList, this);

        // The request is asynchronous, so the list starts out empty and fills in when getList
        // runs.
        getData();

    }

    private void initView() {

        linearLayoutShowCollect = (LinearLayout) findViewById(R.id.ll_personall_collect_show_nocollect);
        relativeLayout = (LinearLayout) findViewById(R.id.rl_text);
        imageViewBack = (ImageView) findViewById(R.id.iv_personal_collect_back);
        textViewEdit = (TextView) findViewById(R.id.tv_personal_collect_edit);
        textViewDelete = (TextView) findViewById(R.id.tv_personal_collect_delete);
        checkBoxSelect = (CheckBox) findViewById(R.id.cb_personal_collect_select);
        linearLayoutEdit = (LinearLayout) findViewById(R.id.ll_personal_collect_edit);
        listViewShow = (ListView) findViewById(R.id.lv_personal_collect_show);
    }


    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.iv_personal_collect_back:
                    finish();

                    break;
                case R.id.tv_personal_collect_edit:
                    // The label string passed to the adapter tells it which mode to draw rows in,
                    // and the same strings are shown on the edit button.
                    if (editSelect) {

                        editSelect = false;
                        linearLayoutEdit.setVisibility(View.VISIBLE);
                        textViewDelete.setEnabled(true);
                        textViewEdit.setText("完成");
                        adapter.setCheckShowData("完成");
                        adapter.notifyDataSetChanged();
                    } else {
                        editSelect = true;
                        linearLayoutEdit.setVisibility(View.GONE);
                        textViewDelete.setEnabled(false);

                        textViewEdit.setText("编辑");
                        adapter.setCheckShowData("编辑");
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case R.id.tv_personal_collect_delete:
                    // Counts the rows whose "select" value is the string "true" before deciding
                    // which dialog to show.
                    int deteleCollect = 0;

                    for (int i = 0; i < mapList.size(); i++) {
                        if (mapList.get(i).get("select").equals("true")) {
                            deteleCollect++;
                        }
                    }

                    // With nothing selected, a prompt is shown whose buttons both just close it.
                    if (deteleCollect == 0) {

                        // 自定义dialog
                        final ButtonDialog btndialogsing = new ButtonDialog(this);
                        btndialogsing.setText("请选择商品");
                        btndialogsing.setLeftButtonText("确定");
                        btndialogsing.setRightButtonText("取消");
                        btndialogsing
                                .setButtonListener(new ButtonDialog.OnButtonListener() {

                                    @Override
                                    public void onLeftButtonClick(ButtonDialog dialog) {

                                        btndialogsing.cancel();
                                    }


                                    @Override
                                    public void onRightButtonClick(ButtonDialog dialog) {

                                        btndialogsing.cancel();
                                    }

                                });

                        btndialogsing.show();


                    } else {


                        //自定义dialog
                        btndialog = new ButtonDialog(this);
                        btndialog.setText("您确定要删除吗？");
                        btndialog.setImage(R.drawable.delete_icon);
                        btndialog.setLeftButtonText("确定");
                        btndialog.setRightButtonText("取消");
                        btndialog.setButtonListener(new ButtonDialog.OnButtonListener() {

                            @Override
                            public void onRightButtonClick(ButtonDialog dialog) {
                                // 右
                                btndialog.cancel();
                            }

                            @Override
                            public void onLeftButtonClick(ButtonDialog dialog) {
                                //左
                                btndialog.cancel();

                                // Joins the selected ids with a trailing comma that is cut off
                                // afterwards. For example, ids 12 and 34 give "12,34," and then
                                // "12,34". The cut is safe because this branch only runs when at
                                // least one row is selected.
                                StringBuffer sb = new StringBuffer();

                                for (int i = 0; i < mapList.size(); i++) {
                                    Map<String, Object> map = mapList.get(i);
                                    if (map.get("select").equals("true")) {
                                        //被选中
                                        String goodsId = (String) map.get("goodsId");
                                        sb.append(goodsId);
                                        sb.append(",");
                                    }
                                }
                                String str = sb.toString();
                                String substring = str.substring(0, str.length() - 1);
                                Log.d("tag", "onClick: ---" + substring);
                                HashMap<String, Object> mapCancel = new HashMap<String, Object>();
                                mapCancel.put("userId", userLoginId);
                                mapCancel.put("goodsId", substring);

                                // One request removes every selected item. On success the list is
                                // fetched again, and getList notifies the adapter once that fresh
                                // data arrives, because the notify call right after getData runs
                                // before the response comes back.
                                WalletCommonProtocol.getInstance().getCancelPersonalCollectData(mapCancel, new AsyncHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(String content) {
                                        Log.d("tag", "onSuccess: " + content);
                                        super.onSuccess(content);
                                        getData();
                                        adapter.notifyDataSetChanged();

                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        Log.d("tag", "onFailure: ");


                                        tools.ShowToastCommon(PersonalCollectActivity.this, "网络异常，请稍后再试", 1);
                                        super.onFailure(error, content);
                                    }
                                });
                            }


                        });

                        btndialog.show();

                    }

                    break;
            }

        }
    }

    /**
     * Walks mapList on its own thread and sends a separate cancel request for each selected row,
     * refetching the list after each success and counting selections and successes in the two
     * delete fields.
     */
    class MyThreadDeleteAllCarGoogs extends Thread {
        @Override
        public void run() {
            super.run();

            for (int i = 0; i < mapList.size(); i++) {
                Map<String, Object> map = mapList.get(i);
                if (map.get("select").equals("true")) {
                    //被选中
                    deleteCollectSclect++;
                    String goodsId = (String) map.get("goodsId");
                    Log.d("tag", "onClick: " + userLoginId + "----" + goodsId);

                    HashMap<String, Object> mapCancel = new HashMap<String, Object>();
                    mapCancel.put("userId", userLoginId);
                    mapCancel.put("goodsId", goodsId);

                    WalletCommonProtocol.getInstance().getCancelPersonalCollectData(mapCancel, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            Log.d("tag", "onSuccess: " + content);

                            getData();


                            deleteCollect++;
                            super.onSuccess(content);
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            Log.d("tag", "onFailure: ");
                            super.onFailure(error, content);
                        }
                    });
                }
            }
        }
    }

    /**
     * Always asks for page 1 with a page size of 10 for the current user, so each refresh replaces
     * the list with that single page.
     */
    private void getData() {

        HashMap<String, Object> map1 = new HashMap<String, Object>();

        map1.put("userId", userLoginId);
        map1.put("pageStart", 1);
        map1.put("pageSize", 10);

        CollectHttpHandler.getInstance().getCollectList(map1, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jobj = tools.dealData(content);

                    // A null result from tools.dealData hides both the edit button and the
                    // empty-collection view.
                    if (jobj == null) {
                        tools.ShowToastCommon(PersonalCollectActivity.this, getResources().getString(R.string.data_null_text), 2);
                        //not data
                        textViewEdit.setVisibility(View.GONE);
                        linearLayoutShowCollect.setVisibility(View.GONE);
                        return;
                    }
                    String rtnType = jobj.optString("rtnType");

                    // The code treats rtnType "Y" as the sign that the result holds entries. Any
                    // other value shows the empty view, hides the edit controls and clears the
                    // list so stale rows disappear.
                    if ("Y".equals(rtnType)) {
                        linearLayoutShowCollect.setVisibility(View.GONE);

                        textViewEdit.setVisibility(View.VISIBLE);
                        getList((JSONObject) jobj);
                    } else {


                        linearLayoutShowCollect.setVisibility(View.VISIBLE);

                        textViewEdit.setVisibility(View.INVISIBLE);
                        linearLayoutEdit.setVisibility(View.INVISIBLE);


                        mapList.clear();
                        adapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish() {
                super.onFinish();

            }

        });
    }


    /**
     * The "result" field is itself a string that is parsed as a JSON array, and each element
     * becomes one row map. Building the rows into a separate list first means mapList is only
     * replaced after the whole array parses, so a JSONException leaves the old rows untouched.
     */
    public void getList(JSONObject jobj) throws JSONException {

        List<Map<String, Object>> lll = new ArrayList<Map<String, Object>>();

        String result = jobj.optString("result");

        JSONArray ja = new JSONArray(result);

        for (int i = 0; i < ja.length(); i++) {

            HashMap<String, Object> map = new HashMap<String, Object>();

            JSONObject jsonObject = (JSONObject) ja.get(i);

            String goodsName = jsonObject.optString("goodsName");
            String goodsId = jsonObject.optString("goodsId");
            String defaultImage220 = jsonObject.optString("defaultImage220");
            String price = jsonObject.optString("price");
            String userId = jsonObject.optString("userId");

            map.put("goodsName", goodsName);
            map.put("goodsId", goodsId);
            map.put("defaultImage220", defaultImage220);
            // The row's userId is set to the signed-in user's id, not to the value read from the
            // item.
            map.put("userId", userLoginId);
            // Every refresh resets each row to unselected, so selections do not carry over after a
            // reload or a delete.
            map.put("select", "false");
            map.put("price", price);

            lll.add(map);

        }

        mapList.clear();
        mapList.addAll(lll);

        Log.d("tag", "getList: " + mapList.size());

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (buttonView != null) {
            // Select-all writes the same value into every row and redraws. A single row's checkbox
            // carries its position in its tag and updates only that map, with no redraw, since the
            // checkbox already shows the new state.
            switch (buttonView.getId()) {
                case R.id.cb_personal_collect_select:
                    String selectString = isChecked ? "true" : "false";
                    for (int i = 0; i < mapList.size(); i++) {
                        mapList.get(i).put("select", selectString);
                    }

                    adapter.notifyDataSetChanged();
                    break;
                case R.id.cb_personal_collect_item_select:
                    Integer tagPosition = (Integer) buttonView.getTag();
                    String selectStringItem = isChecked ? "true" : "false";

                    mapList.get(tagPosition).put("select", selectStringItem);

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns true only when the stored "login" value is "1", recording the result in hasLogined
     * as well.
     */
    private boolean checkoutLogin() {
        //确认当前是否登录
        String string = SharedPreference.getString(this, "login");
        if (string.equals("1")) {
            hasLogined = true;

        } else {
            hasLogined = false;
        }

        if (hasLogined) {
            return hasLogined;
        } else {
            return hasLogined;
        }
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {


    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * 对返回数据进行截串操作（取出value并去掉首尾字符后解析）
     */
    public JSONObject dealData(String content) {
        JSONObject object = null;
        if (content != null && !"".equals(content)) {
            byte[] bytes = content.getBytes();
            try {
                JSONObject jsonObject = new JSONObject(content);
                String jsoncontent = jsonObject.optString("value");
                String SubStringData = SubString(jsoncontent);
                object = new JSONObject(SubStringData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Drops one character from each end, so "x{}x" becomes "{}". A two-character string becomes
     * empty, and a shorter one makes substring throw StringIndexOutOfBoundsException.
     */
    public String SubString(String data) {

        return data.substring(1, data.length() - 1);
    }

    private GoogleApiClient client;
}
