/*
 * Shows the signed-in user's cart grouped by store, keeps selection and totals in step, and starts
 * checkout or deletion for the selected lines. onResume reloads from the server when the login
 * flag is "1" and otherwise clears the list. loadCart groups the returned rows by storeName into
 * schoolList, which the adapter shares, then calls dataChangecallback. That method recomputes the
 * price and quantity of the selected lines and the select-all state, and broadcasts the total
 * quantity. Settlement and deletion both work from the comma-separated recIds of the selected
 * lines.
 */
package com.pelrevex.main.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.OrderProveActivity;
import com.pelrevex.main.adapter.CartGoodsAdapter;
import com.pelrevex.main.adapter.CartSchoolAdapter;
import com.pelrevex.main.entity.CartGoodsEntity;
import com.pelrevex.main.entity.CartSchoolEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 购物车：按店铺分组的商品，选择、全选、删除、合计、结算
 */
public class CartFragment extends Fragment implements View.OnClickListener, CartGoodsAdapter.DataChangeCallback {
    /**
     * Prefixed to each goodsThumb value to form the thumbnail address.
     */
    private static final String IMAGE_URL = "http://www.shop.example/";
    private ListView lv_cart;
    private CheckBox cb_cart_all;
    private TextView tv_cart_total, tv_cart_empty;
    /**
     * Shared with CartSchoolAdapter, so it is cleared and refilled in place rather than replaced.
     */
    private ArrayList<CartSchoolEntity> schoolList = new ArrayList<CartSchoolEntity>();
    private CartSchoolAdapter adapter;
    private Tools tools = new Tools();
    /**
     * Last total from dataChangecallback as a two-decimal string, passed to the order screen at
     * settlement.
     */
    private String totalPrice = "0.00";
    /**
     * Sum of quantities of selected lines only, unlike the count broadcast in dataChangecallback,
     * which covers every line.
     */
    private int totalNumber;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        lv_cart = (ListView) view.findViewById(R.id.lv_cart);
        cb_cart_all = (CheckBox) view.findViewById(R.id.cb_cart_all);
        tv_cart_total = (TextView) view.findViewById(R.id.tv_cart_total);
        tv_cart_empty = (TextView) view.findViewById(R.id.tv_cart_empty);
        cb_cart_all.setOnClickListener(this);
        view.findViewById(R.id.btn_cart_settle).setOnClickListener(this);
        view.findViewById(R.id.btn_cart_delete).setOnClickListener(this);
        adapter = new CartSchoolAdapter(getActivity(), schoolList, new UrlApplication(), tools);
        // Registers this fragment as the adapter's DataChangeCallback, the interface that declares
        // dataChangecallback and deleteItemCallback.
        adapter.setChangeCallback(this);
        lv_cart.setAdapter(adapter);
        // While schoolList is empty the list shows tv_cart_empty, whose text onResume sets to the
        // empty-cart or the log-in message.
        lv_cart.setEmptyView(tv_cart_empty);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the exact string "1" counts as signed in; anything else, including null, takes the
        // else branch.
        if ("1".equals(SharedPreference.getString(getActivity(), "login"))) {
            tv_cart_empty.setText(R.string.cart_empty_text);
            loadCart();
        } else {
            // Clearing and recomputing resets the total to 0.00 and broadcasts a count of 0 when
            // the user is not signed in.
            schoolList.clear();
            adapter.notifyDataSetChanged();
            tv_cart_empty.setText(R.string.cart_login_text);
            dataChangecallback();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_cart_all:
                // Applies the box's new checked state to every store and every line, since the
                // click arrives after the box has already toggled.
                for (CartSchoolEntity school : schoolList) {
                    school.setSelected(cb_cart_all.isChecked());
                    for (CartGoodsEntity goods : school.getGoodsList()) {
                        goods.setSelected(cb_cart_all.isChecked());
                    }
                }
                adapter.notifyDataSetChanged();
                dataChangecallback();
                break;
            case R.id.btn_cart_settle:
                // selectedRecIds is rebuilt on every call and is empty when no line is selected,
                // including when the cart itself is empty.
                if (selectedRecIds().length() == 0) {
                    tools.ShowToastCommon(getActivity(), getString(R.string.cart_select_null), 2);
                } else {
                    Intent intent = new Intent(getActivity(), OrderProveActivity.class);
                    intent.putExtra("recIdStr", selectedRecIds());
                    // totalPrice and totalNumber hold the values from the last dataChangecallback,
                    // which runs after every load and select-all change here.
                    intent.putExtra("total_price", totalPrice);
                    intent.putExtra("total_number", "" + totalNumber);
                    startActivity(intent);
                }
                break;
            case R.id.btn_cart_delete:
                if (selectedRecIds().length() == 0) {
                    tools.ShowToastCommon(getActivity(), getString(R.string.cart_select_null), 2);
                } else {
                    deleteGoods(selectedRecIds());
                }
                break;
            default:
                break;
        }
    }

    private String selectedRecIds() {
        StringBuilder sb = new StringBuilder();
        for (CartSchoolEntity school : schoolList) {
            for (CartGoodsEntity goods : school.getGoodsList()) {
                if (goods.getSelected()) {
                    sb.append(sb.length() == 0 ? "" : ",").append(goods.getRecId());
                }
            }
        }
        return sb.toString();
    }

    /**
     * 选中商品的合计
     */
    @Override
    public void dataChangecallback() {
        // Uses BigDecimal so amounts add exactly; each price goes through its string form, which
        // keeps the decimal digits instead of the binary error of new BigDecimal(double).
        BigDecimal total = new BigDecimal(0);
        int number = 0;
        int count = 0;
        // Starts true only when there are stores, then drops to false at the first unselected
        // line, so an empty cart leaves the select-all box unchecked.
        boolean all = !schoolList.isEmpty();
        for (CartSchoolEntity school : schoolList) {
            for (CartGoodsEntity goods : school.getGoodsList()) {
                // count adds every line's quantity, selected or not, and is the figure the
                // broadcast carries.
                count += goods.getQuantity();
                if (goods.getSelected()) {
                    // Example: price 12.5 with quantity 3 adds 37.5; with a second selected line
                    // of 0.99 x 2 the total becomes 39.48.
                    total = total.add(new BigDecimal(goods.getPrice().toString()).multiply(new BigDecimal(goods.getQuantity())));
                    number += goods.getQuantity();
                } else {
                    all = false;
                }
            }
        }
        // Rounds half up to two places, so 39.475 becomes 39.48 and an empty selection gives 0.00.
        totalPrice = total.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        totalNumber = number;
        tv_cart_total.setText(getString(R.string.total_price_text) + totalPrice);
        cb_cart_all.setChecked(all);
        // Sends the quantity of all lines as the string extra "msg" on the local action My_Action,
        // reaching only receivers registered with LocalBroadcastManager in this process.
        Intent intent = new Intent("My_Action");
        intent.putExtra("msg", "" + count);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    @Override
    public void deleteItemCallback() {
        // After an item is removed the whole cart is fetched again; new entities are built from
        // the server rows, so earlier selection state is not carried over.
        loadCart();
    }

    private void loadCart() {
        JSONObject params = new JSONObject();
        try {
            // The user id comes from shared preferences; if the put fails the request still goes
            // out with an empty key object.
            params.put("userId", SharedPreference.getString(getActivity(), "userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new AsyncHttpClient().post("http://www.shop.example:8088/jlwApi/tdd_new_cart/selecCartList.html?key=" + Tools.unicodeStr(params.toString()), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // The response may arrive after the fragment is detached; without this check
                // getString would throw for lack of an activity.
                if (getActivity() == null) {
                    return;
                }
                JSONObject jobj = tools.dealData(content);
                JSONArray result = jobj == null ? null : jobj.optJSONArray("result");
                // LinkedHashMap keeps stores in the order their first line appears in the response
                // and gathers all lines with the same storeName into one group, even when they are
                // not adjacent.
                LinkedHashMap<String, CartSchoolEntity> stores = new LinkedHashMap<String, CartSchoolEntity>();
                for (int i = 0; result != null && i < result.length(); i++) {
                    JSONObject jo = result.optJSONObject(i);
                    CartGoodsEntity goods = new CartGoodsEntity();
                    goods.setRecId(jo.optString("recId"));
                    goods.setGoodsId(jo.optString("goodsId"));
                    goods.setGoodsName(jo.optString("goodsName"));
                    goods.setGoodsImage(jo.optString("goodsImage"));
                    // Only the thumbnail is prefixed with IMAGE_URL; goodsImage is stored as
                    // received.
                    goods.setGoodsThumb(IMAGE_URL + jo.optString("goodsThumb"));
                    goods.setSpecification(jo.optString("specification"));
                    // optDouble gives NaN and optInt gives 0 when a field is missing.
                    goods.setPrice(jo.optDouble("price"));
                    goods.setQuantity(jo.optInt("quantity"));
                    goods.setStock(jo.optInt("stock"));
                    String storeName = jo.optString("storeName");
                    CartSchoolEntity school = stores.get(storeName);
                    if (school == null) {
                        school = new CartSchoolEntity();
                        school.setStoreName(storeName);
                        school.setGoodsList(new ArrayList<CartGoodsEntity>());
                        stores.put(storeName, school);
                    }
                    school.getGoodsList().add(goods);
                }
                // The shared list is replaced only after the full response is parsed, so the
                // adapter never sees a half-built list.
                schoolList.clear();
                schoolList.addAll(stores.values());
                adapter.notifyDataSetChanged();
                dataChangecallback();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (getActivity() != null) {
                    tools.ShowToastCommon(getActivity(), getString(R.string.network_timeout_back), 2);
                }
            }
        });
    }

    private void deleteGoods(String recIdStr) {
        JSONObject params = new JSONObject();
        try {
            params.put("recIdStr", recIdStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // recIdStr is the comma-joined id list built by selectedRecIds.
        new AsyncHttpClient().post(UrlApplication.CART_GOODS_DEL + Tools.unicodeStr(params.toString()), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                if (getActivity() == null) {
                    return;
                }
                JSONObject jobj = tools.dealData(content);
                // Shows the server's rtnMsg whatever the outcome, then reloads, so the list
                // reflects what the server kept.
                tools.ShowToastCommon(getActivity(), jobj == null ? getString(R.string.data_null_text) : jobj.optString("rtnMsg"), 2);
                loadCart();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if (getActivity() != null) {
                    tools.ShowToastCommon(getActivity(), getString(R.string.network_timeout_back), 2);
                }
            }
        });
    }
}
