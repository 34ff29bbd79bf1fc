/*
 * Shows the signed-in user's cards as a paged list with pull-to-refresh and load-more. When
 * started with type "订单", it lets the user check cards against the order price and an optional
 * voucher amount, then returns the chosen card numbers and their summed balance to the caller. In
 * any other mode, tapping a row opens PurchaseHistoryActivity for that card. Each fetch goes
 * through initData, whose success handler passes the reply to getJinLianCardList. That method
 * parses the page into listDataItem and then replaces listData (page 1) or appends to it (later
 * pages). pageStart and selectPrice are shared between the list callbacks and the click handler.
 */
package com.pelrevex.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.JinLianCardListAdapter;
import com.pelrevex.main.homepagerclass.RefreshLoadmoreLayout;
import com.pelrevex.main.homepagerclass.XtomRefreshLoadmoreLayout;
import com.pelrevex.main.myfinancial.bean.GoldUniteBean;
import com.pelrevex.main.myfinancial.http.MyWalletHttpHandler;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.SharedPreference;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JinLianCardActivity extends BasicActivity implements XtomRefreshLoadmoreLayout.OnStartListener,
        View.OnClickListener {

    /**
     * Built in setListener over listData, so it shows whatever listData holds once
     * notifyDataSetChanged is called.
     */
    private JinLianCardListAdapter adapter;
    private String userId;
    private RefreshLoadmoreLayout refreshLoadmoreLayout;
    /**
     * Cards shown on screen, accumulated over all pages loaded since the last page-1 fetch; click
     * positions index into it.
     */
    private List<GoldUniteBean> listData = new ArrayList<GoldUniteBean>();
    /**
     * Cards parsed from the latest reply only; it is cleared at the start of each successful reply
     * before parsing.
     */
    private List<GoldUniteBean> listDataItem = new ArrayList<GoldUniteBean>();
    private int pageSize = 10;
    /**
     * One-based page number sent to the server; 1 means refresh and replace, anything higher means
     * append.
     */
    private int pageStart = 1;
    private LinearLayout ll_jinlian_all_select;
    /* 金联卡首页控件 */
    private ImageView imageViewBack;
    private TextView textViewBangKa;
    private TextView tvSelect;
    private ListView listView;
    /* 确认选择控件 */
    private CheckBox checkBoxSelect;          //全选全不选
    private int checkNum;
    private LinearLayout ll_jinlian_no;

    /**
     * Screen mode from the "type" extra; "订单" enables card selection and the select-all bar and
     * disables row navigation.
     */
    private String type = "";
    private String cardNums = "";
    private String cardMoneys = "";
    /**
     * Order total as a string; the selection checks parse it with Double.valueOf, so those checks
     * need a numeric extra.
     */
    private String order_price;
    /**
     * Voucher amount already applied to the order; it is 0.0 when the extra is absent.
     */
    private double daijinquan_price;
    private Boolean selectDaiJinQuan;
    /**
     * Running sum of the fee of every card the user has checked; it goes up or down on each toggle
     * and is reset to 0 when page 1 is reloaded.
     */
    private Double selectPrice = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jinlian_card);
        if (getIntent().getStringExtra("type") != null) {
            type = getIntent().getStringExtra("type");
        }
        if (getIntent().getStringExtra("order_price") != null) {
            order_price = getIntent().getStringExtra("order_price");
            Log.e("order_price", order_price);
        }
        // Read as a double extra, so the caller must put a double rather than a string under this
        // key.
        daijinquan_price = getIntent().getDoubleExtra("daijinquan_price", 0.0);
        selectDaiJinQuan = getIntent().getBooleanExtra("selectDaiJinQuan", false);
        init();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is requested on every resume, which includes returning from the bind screen. It
        // starts again from the first page.
        pageStart = 1;
        initData();
    }

    private void init() {
        // The user id saved in preferences becomes the "userid" request parameter for every page
        // fetch.
        userId = SharedPreference.getString(this, "userId");
        refreshLoadmoreLayout = (RefreshLoadmoreLayout) findViewById(R.id.rll_jinlian_refresh);
        imageViewBack = (ImageView) findViewById(R.id.iv_back);
        textViewBangKa = (TextView) findViewById(R.id.tv_jinlian_bind);
        tvSelect = (TextView) findViewById(R.id.tv_jinlian_select);
        checkBoxSelect = (CheckBox) findViewById(R.id.cb_jinlian_allselect);
        listView = (ListView) findViewById(R.id.lv_jinlian_show);
        ll_jinlian_all_select = (LinearLayout) findViewById(R.id.ll_jinlian_all_select);
        ll_jinlian_no = (LinearLayout) findViewById(R.id.ll_jinlian_no);
    }

    /**
     * Requests one page for userId at the current pageStart. The reply decides both the list
     * contents and which refresh-layout indicator to stop.
     */
    private void initData() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("userid", userId);
        param.put("pageStart", pageStart);
        param.put("pageSize", pageSize);
        MyWalletHttpHandler.getInstance().getJinLianCardList(param, new AsyncHttpResponseHandler() {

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

                    Log.i("TAG", "onSuccess: " + jobj);
                    if (jobj == null) {
                        tools.ShowToastCommon(
                                JinLianCardActivity.this,
                                getResources().getString(
                                        R.string.data_null_text),
                                2);
                    } else {
                        // Empties the per-page buffer so that getJinLianCardList fills it with
                        // this reply's cards only.
                        listDataItem.clear();
                        // A false "flag" means no usable data. The spinner is stopped and the
                        // empty view is shown only if nothing has been loaded before, so a failed
                        // later page keeps the existing rows.
                        if (!jobj.optBoolean("flag")) {
                            Log.e("fsdsdsdfsadf", "111");
                            if (pageStart == 1) {
                                refreshLoadmoreLayout.refreshSuccess();
                            } else {
                                refreshLoadmoreLayout.loadmoreSuccess();
                            }
                            if (listData.size() == 0) {
                                {
                                    ll_jinlian_no.setVisibility(View.VISIBLE);
                                    ll_jinlian_all_select.setVisibility(View.GONE);
                                }

                            }
                        } else if ("Y".equals(jobj.optString("rtnType"))) {
                            getJinLianCardList(jobj);
                        } else {
                            // Any other rtnType on page 1 shows the server's rtnMsg. On later
                            // pages it is treated as the end of the list.
                            if (pageStart == 1) {
                                refreshLoadmoreLayout.refreshSuccess();
                                tools.ShowToastCommon(
                                        JinLianCardActivity.this,
                                        jobj.optString("rtnMsg"),
                                        2);
                            } else {
                                refreshLoadmoreLayout.loadmoreSuccess();
                                tools.ShowToastCommon(
                                        JinLianCardActivity.this,
                                        "已经是最后一页了",
                                        1);

                            }
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);

                if (pageStart == 1) {
                    refreshLoadmoreLayout.refreshSuccess();
                } else {
                    refreshLoadmoreLayout.loadmoreSuccess();
                }
            }
        });
    }

    private void setListener() {
        // The activity is passed in twice so that the adapter can use it as both context and click
        // listener. This is how item checkbox clicks reach onClick.
        adapter = new JinLianCardListAdapter(listData, this, this, type);
        listView.setAdapter(adapter);
        // In "订单" mode rows do not navigate, because taps are meant for the selection checkboxes.
        if (!type.equals("订单")) {
            listView.setEnabled(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int i, long l) {
                    Intent intent = new Intent(JinLianCardActivity.this, PurchaseHistoryActivity.class);
                    // The row index i maps directly into listData, because the adapter is backed
                    // by that same list.
                    intent.putExtra("cardnumber", listData.get(i).getCardnumber());
                    startActivity(intent);
                }
            });
        }


        // This anonymous listener is the one the layout uses; it does the same paging as the
        // activity's own onStartRefresh/onStartLoadmore.
        refreshLoadmoreLayout.setOnStartListener(new XtomRefreshLoadmoreLayout.OnStartListener() {

            @Override
            public void onStartRefresh(XtomRefreshLoadmoreLayout mRefreshLayout) {
                pageStart = 1;
                initData();
            }

            @Override
            public void onStartLoadmore(XtomRefreshLoadmoreLayout mRefreshLayout) {
                // Load-more advances the page before the request, so the reply is appended rather
                // than replacing the list.
                pageStart++;
                initData();
            }
        });


        imageViewBack.setOnClickListener(this);
        textViewBangKa.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
    }

    @Override
    public void onStartRefresh(XtomRefreshLoadmoreLayout mRefreshLayout) {
        pageStart = 1;
        initData();
    }

    @Override
    public void onStartLoadmore(XtomRefreshLoadmoreLayout mRefreshLayout) {
        pageStart++;
        initData();
    }


    @Override
    public void onClick(View v) {

        // Clicks that isFastDoubleClick reports as too quick are ignored, which stops a double tap
        // from starting two screens or returning twice.
        if (!tools.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_jinlian_bind:
                    /* 跳转绑定金联卡界面 */
                    {
                        startActivity(new Intent(JinLianCardActivity.this, BindJinLianCardActivity.class));
                    }
                    break;
                // Builds the result from the cards whose select flag is set, not from selectPrice.
                case R.id.tv_jinlian_select:
                {
                    StringBuffer sb = new StringBuffer();
                    Double selectedMoney = 0.0;

                    for (int i = 0; i < listData.size(); i++) {
                        GoldUniteBean goldUniteBean = listData.get(i);
                        Boolean selected = goldUniteBean.isSelect();
                        if (selected) {
                            String cardNum = goldUniteBean.getCardnumber();
                            sb.append(cardNum);
                            // Every number gets a trailing comma, and the last one is cut off
                            // below. For example, selected "A1" and "B2" give "A1,B2," and then
                            // "A1,B2".
                            sb.append(",");
                            String cardMoney = goldUniteBean.getFee();
                            // Each fee was stored as a two-decimal string by getJinLianCardList,
                            // so Double.valueOf parses it back for the total.
                            selectedMoney = selectedMoney + Double.valueOf(cardMoney);
                        }

                    }

                    // With nothing selected the string stays empty, and cardNums keeps its earlier
                    // value, which starts as "".
                    if (sb.length() > 0) {
                        cardNums = sb.substring(0, sb.length() - 1);
                    }
                    Log.e("cardNumscardNums", cardNums);
                    Intent intent = new Intent();
                    intent.putExtra("cardNums", cardNums);
                    // The caller receives the summed fees of the checked cards together with a
                    // cardSelect flag of true.
                    intent.putExtra("cardMoneys", selectedMoney);
                    intent.putExtra("cardSelect", true);
                    JinLianCardActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
                    break;
                case R.id.cb_jinlian_card_item_select: {
                    // The clicked checkbox's tag must hold its Integer list position; it is used
                    // as the index into listData.
                    Integer tagPosition = (Integer) v.getTag();
                    GoldUniteBean jinLianCard = listData.get(tagPosition);

                    // With a voucher applied, a card may always be unchecked, but checking a new
                    // one is refused once the voucher alone covers the order.
                    if (selectDaiJinQuan) {
                        if (daijinquan_price >= Double.valueOf(order_price)) {
                            if (jinLianCard.isSelect) {

                            } else {
                                tools.ShowToastCommon(JinLianCardActivity.this, "所选代金券已能满足商品所需，禁止再选！", 1);
                                break;
                            }

                        }

                        // Checking is also refused once the checked total exceeds order price plus
                        // voucher. For example, with order 100 and voucher 30, a total of 140
                        // blocks new checks, while 120 does not.
                        if (selectPrice > (Double.valueOf(order_price) + daijinquan_price)) {
                            if (jinLianCard.isSelect) {

                            } else {
                                tools.ShowToastCommon(JinLianCardActivity.this, "所选金联卡余额已能满足商品所需，禁止再选！", 1);
                                break;
                            }
                        }
                        // jinLianCard is the same object as this entry, so after the toggle its
                        // isSelect holds the new state, and the lines below add or subtract its
                        // fee accordingly.
                        listData.get(tagPosition).setSelect(!listData.get(tagPosition).isSelect());
                        adapter.notifyDataSetChanged();
                        if (jinLianCard.isSelect) {
                            selectPrice = selectPrice + Double.valueOf(jinLianCard.getFee());
                        } else {
                            selectPrice = selectPrice - Double.valueOf(jinLianCard.getFee());
                        }
                    } else {
                        // Without a voucher, new checks stop once the total passes the order
                        // price. For example, with order 100, checking cards of 60 and 50 gives
                        // 110, and a third card is refused, but either checked card can still be
                        // unchecked.
                        if (selectPrice > Double.valueOf(order_price)) {
                            if (jinLianCard.isSelect) {


                            } else {

                                tools.ShowToastCommon(JinLianCardActivity.this, "所选金联卡余额已能满足商品所需，禁止再选！", 1);
                                break;
                            }
                        }

                        listData.get(tagPosition).setSelect(!listData.get(tagPosition).isSelect());
                        adapter.notifyDataSetChanged();
                        if (jinLianCard.isSelect) {
                            selectPrice = selectPrice + Double.valueOf(jinLianCard.getFee());
                        } else {
                            selectPrice = selectPrice - Double.valueOf(jinLianCard.getFee());
                        }

                    }
                    Log.d("tag", "onClick: " + selectPrice);
                }
                default:
                    break;
            }
        }
    }

    /**
     * Parses the "result" array from a successful reply into GoldUniteBean objects, updates the
     * empty view and the select-all bar, and merges the page into listData.
     */
    public void getJinLianCardList(JSONObject jobj) throws JSONException {
        JSONArray ja = new JSONArray(jobj.optString("result"));

        // The select-all bar is shown only in "订单" mode and only when this response or the list
        // already shown holds at least one card.
        if ((ja.length() > 0 || !listData.isEmpty()) && type.equals("订单")) {
            ll_jinlian_all_select.setVisibility(View.VISIBLE);
        } else {
            ll_jinlian_all_select.setVisibility(View.GONE);
        }
        Log.e("jajajajaja", ja.length() + "");
        // The empty view is hidden if this page has cards or earlier pages already do, so an empty
        // last page keeps the list visible.
        if (ja.length() > 0 || !listData.isEmpty()) {
            ll_jinlian_no.setVisibility(View.GONE);
        } else {
            ll_jinlian_no.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < ja.length(); i++) {
            GoldUniteBean gold = new GoldUniteBean();
            JSONObject jsonObject = ja.getJSONObject(i);
            String batchUid = jsonObject.optString("batchUid");
            String cardmoney = jsonObject.optString("cardmoney");     //充值金额
            String cardnumber = jsonObject.optString("cardnumber");   //卡号ID
            String cardpaypsd = jsonObject.optString("cardpaypsd");
            String fee = jsonObject.optString("fee");                 //可用金额
            String initpsd = jsonObject.optString("initpsd");
            String sfz = jsonObject.optString("sfz");
            String state = jsonObject.optString("state");
            // This local shadows the activity's type field, which only matters here because the
            // select-all check above runs before the loop.
            String type = jsonObject.optString("type");
            String uid = jsonObject.optString("uid");
            String userid = jsonObject.optString("userid");
            String userphone = jsonObject.optString("userphone");      //手机号

            // The available balance is rounded to two places half-up and stored as text. For
            // example, "7" becomes "7.00" and "12.5" becomes "12.50".
            Double aDoubleFee = Double.valueOf(fee);
            BigDecimal bFee = new BigDecimal(aDoubleFee);
            BigDecimal scaleFee = bFee.setScale(2, BigDecimal.ROUND_HALF_UP);

            gold.setBatchUid(batchUid);
            gold.setCardmoney(cardmoney);
            gold.setCardnumber(cardnumber);
            gold.setCardpaypsd(cardpaypsd);
            gold.setFee(scaleFee + "");
            gold.setInitpsd(initpsd);
            gold.setSfz(sfz);
            gold.setState(state);
            gold.setType(type);
            gold.setUid(uid);
            gold.setUid(userid);
            gold.setUserphone(userphone);

            listDataItem.add(gold);

        }
        // Page 1 replaces the list and clears selectPrice, because the old selections no longer
        // match the new rows. Later pages append, so existing selections and selectPrice are kept.
        if (!listDataItem.isEmpty()) {
            if (pageStart == 1) {
                listData.clear();
                selectPrice = 0.0;
                listData.addAll(listDataItem);
                refreshLoadmoreLayout.refreshSuccess();
                adapter.notifyDataSetChanged();
            } else {
                listData.addAll(listDataItem);
                refreshLoadmoreLayout.loadmoreSuccess();
                adapter.notifyDataSetChanged();
            }
        } else {
            if (pageStart == 1) {
                refreshLoadmoreLayout.refreshSuccess();
            } else {
                refreshLoadmoreLayout.loadmoreSuccess();
            }
        }
    }

}
