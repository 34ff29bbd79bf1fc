/*
 * Shows the goods of one cart as rows with a checkbox, image, name, specification, price,
 * quantity, and minus and plus controls. Checkbox changes go through changeChecked, which keeps
 * each entity's selected flag, selectedMap (keyed by rec id) and allSelected in step. Quantity
 * changes are applied to the entity and reported through DataChangeCallback first, then sent to
 * the server. A failed request restores the old quantity; a successful one broadcasts the goods
 * count. The owner learns of every change through DataChangeCallback, which CartSchoolAdapter
 * passes in for each store.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.CommodityDetailActivity;
import com.pelrevex.main.entity.CartGoodsEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.ImageLoadOptions;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车商品的适配器
 *
 */
public class CartGoodsAdapter extends BaseAdapter {

    private Activity mContext = null;
    private ArrayList<CartGoodsEntity> marraylist = null;// 数据源数组
    private Tools tools;
    private int edit_position;
    private int school_position;
    private boolean allSelected = false;// 是否全选
    private DataChangeCallback changeCallback;
    /**
     * Holds the selected entities by rec id. Its size is compared with the list size to decide
     * allSelected, so two entries that share a rec id can never make the cart count as fully
     * selected.
     */
    private HashMap<String, CartGoodsEntity> selectedMap = new HashMap<>();
    private Dialog mydialog;
    private LocalBroadcastManager mLocalBroadcastManager = null;
    /**
     * The total quantity across all rows. It is rebuilt on every getView call, moved by one on
     * each minus or plus click, and sent in the success broadcast of changeNum.
     */
    private int carGoodsConut;// 当前需要刷新主界面的数量
    private UrlApplication urlApplication;

    public CartGoodsAdapter(Activity context,
                            ArrayList<CartGoodsEntity> marraylist) {
        mContext = context;
        this.marraylist = marraylist;
        tools = new Tools();
        urlApplication = new UrlApplication();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    public void setCheckAll(ArrayList<CartGoodsEntity> dataSource) {
        this.marraylist = dataSource;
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

        // Sums the quantities of the whole list on every bind. For example, quantities 2 and 3
        // give 5. An empty list gives 0.
        carGoodsConut = 0;
        if (marraylist.size() > 0) {
            for (int i = 0; i < marraylist.size(); i++) {
                carGoodsConut += marraylist.get(i).getQuantity();
            }

        } else {
            carGoodsConut = 0;
        }

        ViewHolder holder = null;
        // The row view is inflated and its child views are looked up only when there is nothing to
        // recycle. A recycled row reuses the holder stored in its tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.cart_sub_item, null);

            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.cart_item_good_checkbox);
            holder.checkBox.setTag(position);

            holder.iv_goods_image = (ImageView) convertView
                    .findViewById(R.id.iv_goods_image);
            holder.tv_goods_name = (TextView) convertView
                    .findViewById(R.id.tv_goods_name);
            holder.tv_attrbute_name = (TextView) convertView
                    .findViewById(R.id.tv_attrbute_name);
            holder.tv_goods_price = (TextView) convertView
                    .findViewById(R.id.tv_goods_price);
            holder.iv_number_down = (ImageView) convertView
                    .findViewById(R.id.iv_number_down);
            holder.tv_goods_number = (TextView) convertView
                    .findViewById(R.id.tv_goods_number);
            holder.iv_number_up = (ImageView) convertView
                    .findViewById(R.id.iv_number_up);
            holder.v_goods_cart = convertView.findViewById(R.id.v_goods_cart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CartGoodsEntity goods = marraylist.get(position);
        // The image is loaded only when the goods has a non-empty image value. The thumbnail
        // address is what gets tagged and displayed.
        if (!goods.getGoodsImage().isEmpty()) {
            holder.iv_goods_image.setTag(goods.getGoodsThumb());
            ImageLoader.getInstance().displayImage(goods.getGoodsThumb(),
                    holder.iv_goods_image, ImageLoadOptions.getOptions());
        }
        holder.tv_goods_name.setText(goods.getGoodsName());
        holder.tv_attrbute_name.setText(goods.getSpecification());

        // new BigDecimal(double) keeps the exact binary value of the price, and that value is then
        // rounded half-up to two places. For example, 9.5 is shown as "9.50".
        BigDecimal b = new BigDecimal(goods.getPrice().doubleValue());
        holder.tv_goods_price.setText("" + b.setScale(2, BigDecimal.ROUND_HALF_UP));
        holder.tv_goods_number.setText("" + goods.getQuantity());

        Log.d("tag", "getView: " + marraylist.size());
        Log.d("tag", "getView-=-: " + goods.getSelected());
        // The checkbox is re-tagged on every bind because a recycled row may have served another
        // position, and the listener reads the index from this tag.
        holder.checkBox.setTag(position);
        holder.checkBox.setChecked(goods.getSelected());

        // The divider under the row is hidden only for the last position.
        if (position == getCount() - 1) {
            holder.v_goods_cart.setVisibility(View.GONE);
        }

        holder.checkBox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // Reads the row index from the tag rather than the captured position,
                        // updates the selection state, and then tells the owner.
                        if (buttonView.getTag() != null) {
                            int index = (Integer) buttonView.getTag();
                            changeChecked(index, isChecked);
                            dataChangeCallback();

                        }
                    }
                });

        // A final copy of the holder so that the click listeners below can reach the row's views.
        final ViewHolder holderRef = holder;
        // -- 商品数量减 --
        holder.iv_number_down.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CartGoodsEntity goods = marraylist.get(position);
                // The current quantity is parsed from the displayed text, not from the entity.
                // Decrementing happens only above 1, so a quantity never drops below 1 this way.
                int num = Integer.parseInt(holderRef.tv_goods_number.getText()
                        .toString());
                if (num > 1) {
                    num = num - 1;
                    // The shared count is lowered only while it is above 1.
                    if (carGoodsConut > 1) {
                        carGoodsConut -= 1;
                    }

                    holderRef.tv_goods_number.setText(num + "");
                    new BigDecimal(num * goods.getPrice().doubleValue())
                            .setScale(1, BigDecimal.ROUND_HALF_UP)
                            .doubleValue();
                    // 后台数量的修改 及 总金额的 修改
                    changeNum(position, num);
                }
            }
        });

        // -- 商品数量加 --
        holder.iv_number_up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CartGoodsEntity goods = marraylist.get(position);
                // The displayed quantity is parsed here as well.
                int num = Integer.parseInt(holderRef.tv_goods_number.getText()
                        .toString());
                // Increments only while below stock. For example, with a stock of 5, a shown
                // quantity of 4 becomes 5, while a shown quantity of 5 gives the "not enough"
                // toast.
                if (num < goods.getStock()) {
                    carGoodsConut += 1;
                    num = num + 1;
                    holderRef.tv_goods_number.setText(num + "");
                    BigDecimal _totalPrice = new BigDecimal(num
                            * goods.getPrice().doubleValue()).setScale(1,
                            BigDecimal.ROUND_HALF_UP);
                    double totalPrice = _totalPrice.doubleValue();
                    // 后台数量的修改 及 总金额的 修改
                    changeNum(position, num);
                } else {
                    tools.ShowToastCommon(mContext, "没有足够的数量！",
                            2);
                }

            }
        });

        // -- 点击条目跳转商品详情页面 --
        convertView.setOnClickListener(new View.OnClickListener() {

            // Tapping anywhere else on the row opens the detail page for the goods bound at that
            // position.
            @Override
            public void onClick(View v) {
                // 商品详情页
                jumpToDetail(goods);
            }
        });
        return convertView;
    }

    public void setChangeCallback(DataChangeCallback changeCallback) {
        this.changeCallback = changeCallback;
    }

    /**
     * 判断项目是否选中
     *
     * @return 项目是否选中
     */
    public boolean getSelected(CartGoodsEntity entity) {
        // Returns false for an empty map or a null entity. Otherwise it checks whether the
        // entity's rec id is in the map.
        return !selectedMap.isEmpty() && entity != null
                && selectedMap.containsKey(entity.getRecId());
    }

    /**
     * 返回选中的项目数
     *
     * @return 返回选中的项目数
     */
    public int getSelectedCount() {
        return selectedMap.size();
    }

    /**
     * 更新选择集合
     */
    public void undateSelectedMap(HashMap<String, CartGoodsEntity> selectedMap) {
        // Keeps only the keys that are also present in the given map, so the result is the
        // intersection. Nothing is ever added, and an empty current map stays empty.
        if (!this.selectedMap.isEmpty()) {
            Set<String> keys = this.selectedMap.keySet();
            Iterator<String> iterator = keys.iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (!selectedMap.containsKey(key)) {
                    iterator.remove();
                }
            }
        }
    }

    public ArrayList<CartGoodsEntity> getSelectedList() {
        // Returns the adapter's whole backing list, the same instance it renders, with each entity
        // carrying its own selected flag.
        return marraylist;

    }

    /**
     * 全选标识
     *
     * @return 全选标识
     */
    public boolean getAllSelectedFlag() {
        return allSelected;
    }

    /**
     * 设置全选
     */
    public void setAllSelected() {
        // Does nothing when already fully selected. changeChecked recomputes allSelected on each
        // call, so the value left after the loop comes from comparing the map size with the list
        // size.
        if (!allSelected) {
            allSelected = true;
            for (int i = 0; i < marraylist.size(); i++) {
                changeChecked(i, true);
            }
            notifyDataSetChanged();
            dataChangeCallback();
        }
    }

    /**
     * 取消全选
     */
    public void clearAllSelected() {
        // Does nothing unless fully selected. Unchecking every row empties those rec ids from the
        // map and leaves allSelected false.
        if (allSelected) {
            allSelected = false;
            for (int i = 0; i < marraylist.size(); i++) {
                changeChecked(i, false);
            }
            notifyDataSetChanged();
            dataChangeCallback();
        }
    }

    /**
     * Updates the entity's flag and adds or removes its rec id in selectedMap. allSelected is then
     * true only when the map size equals the list size. For example, with 3 rows all checked the
     * flag is true, and unchecking one leaves 2 selected, so it becomes false.
     */
    private void changeChecked(int position, boolean isChecked) {
        CartGoodsEntity goods = marraylist.get(position);
        goods.setSelected(isChecked);
        marraylist.set(position, goods);
        if (isChecked) {
            selectedMap.put(goods.getRecId(), goods);
        } else {
            selectedMap.remove(goods.getRecId());
        }
        allSelected = false;
        if (getSelectedCount() == marraylist.size()) {
            allSelected = true;
        }
    }

    /**
     * Calls the owner only when a callback has been set; otherwise it does nothing.
     */
    private void dataChangeCallback() {
        if (changeCallback != null) {
            changeCallback.dataChangecallback();
        }
    }

    private class ViewHolder {
        private CheckBox checkBox;
        private ImageView iv_goods_image;// 商品图片
        private TextView tv_goods_name;// 商品名称
        private TextView tv_attrbute_name;// 属性名称
        private TextView tv_goods_price;// 商品价格
        private ImageView iv_number_down;// 商品减
        private TextView tv_goods_number;// 商品数量
        private ImageView iv_number_up;// 商品加
        private ImageView iv_delete_goods;// 商品删除
        private View v_goods_cart;// 最后一个商品下的分隔线
    }

    /**
     * dataChangecallback runs after any selection or quantity change. deleteItemCallback runs
     * after a confirmed delete removes a row.
     */
    public interface DataChangeCallback {
        /**
         * 数据源改变时调用方法
         */
        void dataChangecallback();

        void deleteItemCallback();
    }

    /**
     * Passing the entity to putExtra means CartGoodsEntity is Serializable or Parcelable. The
     * goods id is sent separately, and the new screen slides in from the left.
     */
    private void jumpToDetail(CartGoodsEntity cartGoodsEntity) {
        Intent intent = new Intent();
        intent.setClass(mContext, CommodityDetailActivity.class);
        intent.putExtra("goodsId", cartGoodsEntity.getGoodsId());
        intent.putExtra("cartGoodsEntity", cartGoodsEntity);
        mContext.startActivity(intent);
        mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * 修改商品数量 以及 总金额
     */
    private void changeNum(final int position, final int num) {
        // The entity is updated before the request is sent, and oldNum is kept so a failure can
        // undo the change. The total is rounded half-up to one place. For example, a price of 2.25
        // with a quantity of 3 gives 6.75, which becomes 6.8.
        final CartGoodsEntity goods = marraylist.get(position);
        final int oldNum = goods.getQuantity();
        goods.setQuantity(num);
        double totalPrice = new BigDecimal(goods.getPrice().doubleValue() * num)
                .setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        goods.setTotalPrice(totalPrice);
        marraylist.set(position, goods);
        dataChangeCallback();

        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {

            // The quantity, the stored user id and the goods id are placed in a JSON object. Its
            // text is passed through tools.unicodeStr and sent as the "key" query parameter of a
            // GET request.
            jsonObject.put("quantity", num);// 数量
            jsonObject.put("userId", SharedPreference.getString(mContext, "userId"));
            jsonObject.put("goodsId", goods.getGoodsId());
            String url = "http://www.shop.example:8088/api/tdd_new_cart/updateCartQuantity.html?key="
                    + tools.unicodeStr(jsonObject.toString());
            Log.i("CartTagget", "修改购物车数量" + url);
            client.get(url, new AsyncHttpResponseHandler() {
                // Broadcasts "My_Action" with the count as text in "msg". The count is the shared
                // field, so it holds whatever the last bind or click left in it.
                @Override
                public void onSuccess(String s) {
                    super.onSuccess(s);
                    String carGoodsConutstr = carGoodsConut + "";
                    Intent intent = new Intent("My_Action");
                    intent.putExtra("msg", carGoodsConutstr);
                    mLocalBroadcastManager.sendBroadcast(intent);
                    dataChangeCallback(); // 角标显示整个购物车的数量
                    Log.i("CartTag", s);
                }

                @Override
                public void onFailure(Throwable throwable, String s) {
                    super.onFailure(throwable, s);
                    Log.i("CartTag", "onFailure");
                    // Restores the old quantity and its rounded total. notifyDataSetChanged
                    // redraws the row, whose text was already changed by the click handler, from
                    // the restored entity.
                    goods.setQuantity(oldNum);
                    goods.setTotalPrice(new BigDecimal(goods.getPrice().doubleValue() * oldNum)
                            .setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
                    notifyDataSetChanged();
                    dataChangeCallback();
                    tools.ShowToastCommon(mContext, mContext.getResources().getString(
                            R.string.network_timeout_back), 2);
                }
            });

        } catch (JSONException e) {
            // If building the JSON fails, no request is sent, and the local change made above
            // stays in place.
            e.printStackTrace();
        }

    }

    /**
     * 删除商品
     */
    private void delGoods(String recIdStr) {
        // Sends the rec id string as the JSON "key" parameter in a POST request. landHandler
        // handles the reply.
        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("recIdStr", recIdStr);
            Log.d("tag", "delGoods: " + recIdStr);
            String url = "http://www.shop.example:8088/api/tdd_new_cart/deleteCartGoods.html?key="
                    + tools.unicodeStr(jsonObject.toString());
            client.post(url, new landHandler());

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    class landHandler extends AsyncHttpResponseHandler {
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
            // A null result from dealData shows the "no data" toast and stops there.
            JSONObject jobj = tools.dealData(content);
            if (jobj == null) {
                tools.ShowToastCommon(mContext, mContext.getResources()
                        .getString(R.string.data_null_text), 2);
                return;
            }

            String rtnType = jobj.optString("rtnType");
            // "Y" from the server means the delete succeeded. The entry at edit_position is
            // removed first from selectedMap and then from the list, so its rec id is read before
            // it is gone. Both callbacks follow.
            if ("Y".equals(rtnType)) {
                tools.ShowToastCommon(mContext, jobj.optString("rtnMsg"),
                        Toast.LENGTH_SHORT);

                // 后台改完以后在反馈到前台
                selectedMap.remove(marraylist.get(edit_position).getRecId());
                marraylist.remove(edit_position);
                if (changeCallback != null) {
                    changeCallback.deleteItemCallback();
                }
                dataChangeCallback();

            } else {
                tools.ShowToastCommon(mContext, jobj.optString("rtnMsg"),
                        2);
            }

        }

        @Override
        public void onFailure(Throwable throwable, String s) {
            // A network failure only shows the timeout toast; the list is left as it was.
            super.onFailure(throwable, s);
            tools.ShowToastCommon(mContext, mContext.getResources().getString(
                    R.string.network_timeout_back), 2);
        }
    }
}
