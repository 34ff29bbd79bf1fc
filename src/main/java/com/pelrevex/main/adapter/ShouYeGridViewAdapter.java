/*
 * Binds a list of GoodsTop items to grid cells that each show a goods icon and name. The count and
 * items come straight from the list, and the item id is the position. getView inflates the cell
 * layout once and keeps the icon and name views in a holder set as the cell's tag. On every bind
 * it fills them from the item at that position, loading the image address as given through the
 * shared ImageLoader.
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

public class ShouYeGridViewAdapter extends BaseAdapter{

    private List<GoodsTop> list;
    private Context context;

    public ShouYeGridViewAdapter(List<GoodsTop> list , Context context){
        this.list = list;
        this.context = context;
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
        GridViewViewHolder viewHolder;

        // Only a fresh cell pays for inflation and view lookups; a recycled cell brings its holder
        // back through getTag.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.shouye_gridview_item,null);
            viewHolder = new GridViewViewHolder();
            viewHolder.imageViewIcon = (ImageView)convertView.findViewById(R.id.iv_shouye_gridview_item_icon);
            viewHolder.textViewName = (TextView)convertView.findViewById(R.id.tv_shouye_gridview_item_name);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (GridViewViewHolder)convertView.getTag();
        }

        GoodsTop goodsTop = list.get(position);
        String goodsImage = goodsTop.getGoodsImage();
        String goodsName = goodsTop.getGoodsName();

        // Both name and image must be present; if either is null neither view is touched, and a
        // recycled cell keeps its earlier content.
        if(goodsName != null && goodsImage != null){
            viewHolder.textViewName.setText(goodsName);
            ImageLoader.getInstance().displayImage(goodsImage, viewHolder.imageViewIcon, ImageLoaderUtils.getGoodsOptions());
        }

        return convertView;
    }

    class GridViewViewHolder{
        public ImageView imageViewIcon;
        public TextView textViewName;
    }
}
