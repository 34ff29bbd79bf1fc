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

/**
 * Adapter that presents the list as a fixed run of 100 rows, cycling through the goods.
 */
public class ShouYeBestresultListViewAdapter extends BaseAdapter {

    private List<GoodsTop> list;
    private Context context;
    private String image_url="";

    public ShouYeBestresultListViewAdapter(List<GoodsTop> list , Context context){
        this.list = list;
        this.context = context;
        this.image_url = "http://www.shop.example/";
    }
    @Override
    public int getCount() {
        // Fixed at 100 whenever the list has goods, so with 3 goods, rows 0..99 map to items
        // 0,1,2,0,1,2 and so on; an empty list gives no rows.
        return list.size() == 0 ? 0 : 100;
    }

    @Override
    public Object getItem(int position) {
        // Guards the modulo: with an empty list, position % 0 would throw ArithmeticException.
        return list.size() == 0 ? null :list.get(position%list.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With an empty list this returns null; getCount then reports no rows.
        if(list.size() == 0 )
            return null;

        bestresultViewHolder viewHolder;

        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.shouye_show_bestresult_item,null);

            viewHolder = new bestresultViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_shouye_show_bestresult_item);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (bestresultViewHolder)convertView.getTag();
        }

        // The list repeats its items over the fixed count
        GoodsTop goodsTop = list.get(position%list.size());
        String goodsImage = goodsTop.getGoodsImage();

        // The image value is treated as a path relative to image_url; a null image becomes the
        // text "null" on the end.
        String url = image_url+goodsImage;
        ImageLoader.getInstance().displayImage(url, viewHolder.imageView, ImageLoaderUtils.getGoodsOptions());

        return convertView;

    }

    class bestresultViewHolder{
        public ImageView imageView;
    }
}
