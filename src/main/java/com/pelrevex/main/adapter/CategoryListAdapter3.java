/*
 * Shows one text row per category map, with the category name taken from "cateName". A tap clears
 * the session's category turn flag and opens the goods list with that category's id. The id is
 * turned into a whole-number string first.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.goods.GoodsListActivity;
import com.pelrevex.main.utils.SessionApplication;

import java.util.ArrayList;
import java.util.Map;

public class CategoryListAdapter3 extends BaseAdapter {

    private SessionApplication mApplication = null;
    private ArrayList<Map<String, Object>> goodsCateEntities = new ArrayList<Map<String, Object>>();
    private Context context ;


    public CategoryListAdapter3(Context context,SessionApplication mApplication, ArrayList<Map<String, Object>> goodsCateEntities) {
        this.context = context;
        this.goodsCateEntities = goodsCateEntities;
        this.mApplication = mApplication;
    }

    @Override
    public int getCount() {
        return this.goodsCateEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.goodsCateEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // A new view is inflated on every call, and convertView is never reused.
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_category_list_3, null);
        TextView tvCategoryList = (TextView) inflate.findViewById(R.id.tv_category_list);
        inflate.setTag(tvCategoryList);
        String categoryName = (String) this.goodsCateEntities.get(position).get("cateName");
        // The id is turned into text with String.valueOf and then cut at its last dot. A value of
        // 12.0 becomes "12.0" and then "12". This requires a dot in the text, because with none
        // lastIndexOf returns -1 and substring throws.
        String cateId = String.valueOf(this.goodsCateEntities.get(position).get("cateId"));
        // 去掉数字id的小数部分
        final String catId = cateId.substring(0, cateId.lastIndexOf("."));
        tvCategoryList.setText(categoryName);
        tvCategoryList.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // The flag is reset to 0 before the goods list starts.
                 mApplication.setCate_turn_flag(0);
                 Intent intent = new Intent(context,GoodsListActivity.class);
                 intent.putExtra("cateId",catId);
                 context.startActivity(intent);

             }
         });
        return inflate ;
    }

}
