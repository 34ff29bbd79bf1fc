/*
 * Supplies one image row for each GoodsTop item in the list to an AdapterView. getCount and
 * getItem read the list directly, and the item id is the position. getView inflates a row once,
 * keeps its ImageView in a holder stored as the view tag, and hands the item's image address to
 * the shared ImageLoader. The address from getGoodsImage is loaded as given, with nothing
 * prepended.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.homepagerclass.GoodsTop;
import com.pelrevex.main.utils.ImageLoaderUtils;

import java.util.List;

public class ShoeYeTopAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsTop> list;
    private String image_url="";
    public ShoeYeTopAdapter(List<GoodsTop> list , Context context){
        this.list = list;
        this.context = context;
        image_url="http://www.shop.example/";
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

        TopViewHolder topviewHolder;

        // A null convertView means no recycled row is available, so the layout is inflated and its
        // ImageView looked up once; a recycled row gets its holder back from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.shouye_top_adapter_item,null);
            topviewHolder = new TopViewHolder();
            topviewHolder.imageView =  (ImageView)convertView.findViewById(R.id.iv_shouye_top_adapter_item);

            convertView.setTag(topviewHolder);
        }else{
            topviewHolder = (TopViewHolder)convertView.getTag();
        }

        GoodsTop goodsTop = list.get(position);
        String goodsImage = goodsTop.getGoodsImage();

        String url = goodsImage;
        // A null image address skips the load, so a recycled row keeps the picture it showed
        // before.
        if(url != null){
            ImageLoader.getInstance().displayImage(url, topviewHolder.imageView, ImageLoaderUtils.getGoodsOptions());
        }

        return convertView;

    }


    /**
     * Holds the row's ImageView so later binds avoid findViewById.
     */
    class TopViewHolder{
        public ImageView imageView;

    }
}
