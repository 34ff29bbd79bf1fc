/*
 * Lists goods of a category, each row showing image, category name, goods name and a price fixed
 * at two decimals. Images come from a fixed address prefix plus the item's image name and are
 * loaded with rounded corners; rows without an image name show the default picture instead.
 */
package com.pelrevex.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelrevex.main.R;
import com.pelrevex.main.homepagerclass.GoodsTop;

import java.math.BigDecimal;
import java.util.List;

public class GoodsClassifyAdapter extends BaseAdapter {
    private List<GoodsTop> list;
    private Context context;
    /**
     * Prefix placed in front of each image name to build the image address.
     */
    private String image_url=null;

    public GoodsClassifyAdapter(List< GoodsTop > list,Context context) {
        this.list=list;
        this.context=context;
        image_url="http://www.shop.example/";

    }

    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int i) {
        return list.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView( int i, View convertView, ViewGroup viewGroup) {
        GoodsViewHolder viewHolder=null;
        // A row is inflated and its views looked up only when no recycled row is offered;
        // otherwise the cached holder is taken from the tag.
        if (convertView==null){

            convertView=LayoutInflater.from(context).inflate(R.layout.goods_classify_listview_item,null);
            viewHolder=new GoodsViewHolder();

            viewHolder .imageView=(ImageView)convertView.findViewById(R.id.iv_goods_classify_item_goodsimg);
            viewHolder .textViewCatName=(TextView)convertView.findViewById(R.id.tv_goods_classify_item_catname);
            viewHolder .textViewGoodsName=(TextView)convertView.findViewById(R.id.tv_goods_classify_item_goodsname);
            viewHolder .textViewShopPrice=(TextView)convertView.findViewById(R.id.tv_goods_classify_item_shopprice);
            convertView.setTag(viewHolder );
        }else{
            viewHolder =(GoodsViewHolder)convertView.getTag();
        }
        GoodsTop goodsTop=list.get(i);
        String goodsImage=goodsTop.getGoodsImage();
        String goodsName=goodsTop.getGoodsName();
        // Price arrives as text and must be a plain decimal string, since the price line parses it
        // with BigDecimal and a non-numeric value throws NumberFormatException.
        String shopPrice=goodsTop.getShopPrice();
        String catName =goodsTop.getCatName();

        // Price is shown with two decimals, e.g. "9.5" becomes "￥9.50".
        viewHolder.textViewShopPrice.setText("￥"+new BigDecimal(shopPrice).setScale(2, BigDecimal.ROUND_HALF_UP));
        viewHolder.textViewCatName.setText(catName);
        viewHolder.textViewGoodsName.setText(goodsName);
        // Failed loads fall back to the default picture; images are kept in memory and on disk and
        // drawn with corner radius 10.
        DisplayImageOptions options1 = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.moren).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new RoundedBitmapDisplayer(10)).build();
        // Image loads only for a non-empty name; a null image string would throw here. With no
        // image the recycled view shows the default picture.
        if(!goodsImage.isEmpty()&&!goodsImage.equals("")){
            String url = image_url + goodsImage;
            ImageLoader.getInstance().displayImage(url, viewHolder .imageView, options1);
        }else{
            // Cancels any load still pending for this recycled view, so an earlier row's image
            // cannot arrive later and replace the default picture.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder .imageView);
            viewHolder .imageView.setImageResource(R.drawable.moren);
        }

        return convertView;
    }
     /**
      * Holds the row's views on its tag for reuse.
      */
     class GoodsViewHolder {
        public ImageView imageView;
        public TextView textViewCatName,textViewGoodsName ,textViewShopPrice;
    }

}
