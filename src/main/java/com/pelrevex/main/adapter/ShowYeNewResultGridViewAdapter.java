/*
 * Fills grid cells with an icon, name and price for each GoodsTop item in the list. The
 * constructor fixes a base address, and getView joins it with each item's image path before
 * loading the image through the shared ImageLoader. The count and items come straight from the
 * list, and the id is the position. Cell views are found once at inflation and kept in a holder on
 * the cell's tag, so recycled cells are rebound without lookups.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.homepagerclass.GoodsTop;
import com.pelrevex.main.utils.ImageLoaderUtils;

import java.util.List;

public class ShowYeNewResultGridViewAdapter extends BaseAdapter {

    private List<GoodsTop> list;
    private Context context;
    private String image_url="";

    public ShowYeNewResultGridViewAdapter(List<GoodsTop> list , Context context){
        this.list = list;
        this.context = context;
        // Every image path is appended to this base, so getGoodsImage is expected to give a path
        // relative to it.
        this.image_url = "http://www.shop.example/";
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        newResultViewHolder viewHolder;

        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.shouye_show_newresult_item,null);

            viewHolder = new newResultViewHolder();
            viewHolder.imageViewIcon = (ImageView)convertView.findViewById(R.id.iv_shouye_show_newresult_item_icon);
            viewHolder.textViewName = (TextView)convertView.findViewById(R.id.tv_shouye_show_newresult_item_name);
            viewHolder.textViewPrice = (TextView)convertView.findViewById(R.id.tv_shouye_show_newresult_item_price);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (newResultViewHolder)convertView.getTag();
        }

        GoodsTop goodsTop = list.get(position);
        String goodsName = goodsTop.getGoodsName();
        String shop_price = goodsTop.getShopPrice();
        String goodsImage = goodsTop.getGoodsImage();

        // This is plain concatenation: a path of goods/1.jpg becomes the base followed by
        // goods/1.jpg, and a null path ends the address with the text null.
        String url = image_url+goodsImage;
        ImageLoader.getInstance().displayImage(url, viewHolder.imageViewIcon, ImageLoaderUtils.getGoodsOptions());
        viewHolder.textViewName.setText(goodsName);
        // The price string is shown after a fixed one-character prefix, so 12.50 displays as that
        // prefix followed by 12.50; no number formatting is applied.
        viewHolder.textViewPrice.setText("\uffe5"+shop_price);

        return convertView;

    }

    class newResultViewHolder{
        public ImageView imageViewIcon;
        public TextView textViewName;
        public TextView textViewPrice;
    }
}
