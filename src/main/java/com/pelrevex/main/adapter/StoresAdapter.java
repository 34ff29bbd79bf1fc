/*
 * Lists stores from an ArrayList of StoresEntity, one row each with name, phone and picture, on
 * alternating backgrounds. The constructor builds the image base once from the saved image_url
 * preference plus a slash. getView reuses row views through a holder on the tag, loads the store's
 * default image when it has one, and attaches a click listener to the picture. A click records the
 * store's id, name and a flag in the SessionApplication, opens GoodsStoreActivity and finishes the
 * current activity, so the adapter needs an Activity rather than a plain Context.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.entity.StoresEntity;
import com.pelrevex.main.goods.GoodsStoreActivity;
import com.pelrevex.main.utils.ImageLoadOptions;
import com.pelrevex.main.utils.SessionApplication;
import com.pelrevex.main.utils.SharedPreference;

import java.util.ArrayList;

public class StoresAdapter extends BaseAdapter {
    private ArrayList<StoresEntity> marraylist = null;
  private Activity mContext = null;
    private String image_url="";
    public StoresAdapter(Activity mContext, ArrayList<StoresEntity> list) {
        this.mContext = mContext;
        this.marraylist = list;
        // The preference is read only here, so a later change to the saved image_url does not
        // reach this adapter.
        this.image_url = SharedPreference.getString(mContext, "image_url")+"/";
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.stores_item,null);
            holder.ll_goods_item=(LinearLayout)convertView.findViewById(R.id.ll_goods_item);
            holder.iv_goods_image=(ImageView)convertView.findViewById(R.id.iv_goods_image);
            holder.tv_goods_name=(TextView)convertView.findViewById(R.id.tv_goods_name);
            holder.tv_store_tel=(TextView)convertView.findViewById(R.id.tv_store_tel);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // Even positions get the white drawable and odd positions get goods_bg. Both branches set
        // a background because a recycled row still carries its old one.
        if(position%2==0){
            holder.ll_goods_item.setBackground(mContext.getResources().getDrawable(R.drawable.white));
        }else{
            holder.ll_goods_item.setBackground(mContext.getResources().getDrawable(R.drawable.goods_bg));
        }
        final StoresEntity store=marraylist.get(position);
        holder.tv_goods_name.setText(store.getStoresName());
        holder.tv_store_tel.setText(store.getStoresTel());
        // getDefaultImage must not be null here or isEmpty throws; an empty image clears the
        // recycled row's previous picture.
        if(!store.getDefaultImage().isEmpty()){
            String url = image_url + store.getDefaultImage() ;
            // Each image view is tagged with the address it was last asked to show.
            holder.iv_goods_image.setTag(url);
            ImageLoader.getInstance().displayImage(url, holder.iv_goods_image, ImageLoadOptions.getOptions());

        }else{
            // Stopping any pending load first keeps an earlier store's picture from landing on
            // this recycled row after it is cleared.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_goods_image);
            holder.iv_goods_image.setImageDrawable(null);
        }
        // A new listener is set on every bind and captures the final store, so a recycled row
        // always opens the store it currently shows.
        holder.iv_goods_image.setOnClickListener(new View.OnClickListener() {
            // The application object must be a SessionApplication or these casts throw
            // ClassCastException. The store id, the flag 10 and the store name are all set on it
            // before the next activity is started.
            @Override
            public void onClick(View v) {
                ((SessionApplication)mContext.getApplication()).setStore_id(store.getStoresId());
                ((SessionApplication)mContext.getApplication()).setStore_school_flag(10);
                ((SessionApplication)mContext.getApplication()).setStore_name(store.getStoresName());
                Intent intent = new Intent();
                intent.setClass(mContext, GoodsStoreActivity.class);
                mContext.startActivity(intent);
                // Finishing removes this screen from the back stack, so leaving the store page
                // does not return here.
                mContext.finish();
            }
        });
        return convertView;
    }

    private class ViewHolder{
        private LinearLayout ll_goods_item;
        private ImageView iv_goods_image;
        private TextView tv_goods_name;
        private TextView tv_store_tel;

    }

}
