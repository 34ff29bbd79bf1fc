/*
 * Binds each goods entity to a category list row showing its name, a price rounded to two
 * decimals, a rounded remote thumbnail, a quantity stepper and an add-to-cart button. The stepper
 * writes the chosen quantity back into the same entity list the adapter reads from, so a recycled
 * row shows that quantity again. Adding to the cart checks a stored login flag and then hands
 * goods attribute, quantity and id to the hosting activity. If the user is not logged in, the
 * adapter sends them to the login screen instead. Tapping the image opens the detail screen for
 * that goods id.
 */
package com.pelrevex.main.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.CommodityDetailActivity;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.entity.GoodsEntity;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.ImageLoaderUtils;
import com.pelrevex.main.utils.SessionApplication;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CategoryGoodsAdapter extends BaseAdapter {

	private Activity mContext = null;
	private ArrayList<GoodsEntity> marraylist = null;
	private SessionApplication mApplication;
	private String image_url = "";

	public CategoryGoodsAdapter(Activity context,ArrayList<GoodsEntity> marraylist) {
		this.mContext = context;
		this.marraylist = marraylist;
		this.image_url = "http://www.shop.example/";
		// Runs before any row is bound, so the shared ImageLoader used in getView is already set
		// up when the first image loads.
		ImageLoaderUtils.initImageLoaderThree(context);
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
        ViewHolder holder ;
		// A new row inflates its layout once and caches the child views in a holder stored as the
		// tag. A recycled row reads the holder back, and every value below is then overwritten for
		// the new position.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_goods_list, null);
			holder.ll_goods_item = (RelativeLayout) convertView.findViewById(R.id.ll_goods_item);
			holder.iv_goods_image = (ImageView) convertView.findViewById(R.id.iv_goods_image);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_goods_price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.iv_number_down = (ImageView) convertView.findViewById(R.id.iv_number_down);
			holder.tv_goods_number = (TextView) convertView.findViewById(R.id.tv_goods_number);
			holder.iv_number_up = (ImageView) convertView.findViewById(R.id.iv_number_up);
			holder.iv_add_cart = (ImageView) convertView.findViewById(R.id.iv_add_cart);
			holder.iv_add_cart_not = (ImageView) convertView.findViewById(R.id.iv_add_cart_not);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (marraylist != null && marraylist.size() > 0) {
			GoodsEntity goods = marraylist.get(position);
			holder.tv_goods_name.setText(goods.getGoodsName());
			// The double price is converted exactly and rounded half-up to two places, so 9.5 is
			// shown as "9.50".
			BigDecimal b = new BigDecimal(goods.getShopPrice().doubleValue());
			holder.tv_goods_price.setText(b.setScale(2, BigDecimal.ROUND_HALF_UP)+"");
			// These options are rebuilt on every bind: they set a fallback drawable for failed
			// loads, memory and disk caching, and corners rounded by 10.
			DisplayImageOptions options1 = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.tourism_default_image) //设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true)//设置下载的图片是否缓存在内存中
					.cacheOnDisc(true)//设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.ARGB_8888)  //设置图片的解码类型
					.displayer(new RoundedBitmapDisplayer(10)) //设置图片的显示方式
					.build();//构建完成
			if (goods.getGoodsImg() != null) {
				String url = image_url + goods.getGoodsImg();
				ImageLoader.getInstance().displayImage(url,holder.iv_goods_image,options1);
			}
			if (goods.getBuyNumber() == 0) {
				holder.tv_goods_number.setText("1");
			} else {
				holder.tv_goods_number.setText(goods.getBuyNumber()+"");
			}
			// A stock below 1 replaces the add-cart button with a disabled twin whose click only
			// shows a toast.
			if(goods.getGoodsNumber() < 1){
				holder.iv_add_cart.setVisibility(View.GONE);
				holder.iv_add_cart_not.setVisibility(View.VISIBLE);
			}else {
				holder.iv_add_cart.setVisibility(View.VISIBLE);
				holder.iv_add_cart_not.setVisibility(View.GONE);
			}
		}

		holder.iv_goods_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//商品详情接口
				GoodsEntity goods = marraylist.get(position);
				jumpToDetail(goods);
			}
		});

		holder.iv_number_down.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The current quantity is read back from the displayed text, not from the
						// entity. It never goes below 1: at 1 a tap does nothing.
						int value = Integer.parseInt(holder.tv_goods_number.getText().toString());
						if (value > 1) {
							value--;
							holder.tv_goods_number.setText(value + "");
							changeNum(position,value);
						}
					}
				});

		holder.iv_number_up.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GoodsEntity goods = marraylist.get(position);
						int value = Integer.parseInt(holder.tv_goods_number.getText().toString());
						// The upper bound is the entity's stock. With stock 3 and 3 shown, a tap
						// does nothing; with 2 shown, it becomes 3 and is stored through
						// changeNum.
						if (value < goods.getGoodsNumber()) {
							value++;
							holder.tv_goods_number.setText(value + "");
							changeNum(position,value);
						}
					}
				});

		holder.iv_add_cart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsEntity goods = marraylist.get(position);
				// A stored login value of exactly "1" counts as logged in. Anything else,
				// including a missing value, leads to the login screen.
				if ("1".equals(SharedPreference.getString(mContext.getApplicationContext(),"login"))) {
					String goodsAttr = goods.getGoodsAttrId();
					String quantity = (goods.getBuyNumber() == 0 ? 1 : goods.getBuyNumber())+"";
					String goodsId = goods.getGoodsId();
					//调用详情页面的 加入购物车操作
					((BasicActivity) mContext).addToCartJson(goodsAttr,quantity,goodsId);
				} else {
					Tools tools = new Tools();
					tools.ShowToastCommon(mContext, mContext.getResources().getString(R.string.cart_login_text),1);
					tools.JumpToNextActivityNot(mContext, LoginActivity.class);
					mContext.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});

		holder.iv_add_cart_not.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//商品库存不足，设置为直接显示
				Tools tools = new Tools();
				tools.ShowToastCommon(mContext, "此商品暂时无法购买",1);
			}
		});

		return convertView;
	}

	private void jumpToDetail(GoodsEntity goods) {
		Intent intent = new Intent();
		intent.setClass(mContext, CommodityDetailActivity.class);
		intent.putExtra("goodsId", goods.getGoodsId());
		mContext.startActivity(intent);
	}


	private void changeNum(int position , int value) {
		GoodsEntity goodsEntity = marraylist.get(position);
		goodsEntity.setBuyNumber(value);
		marraylist.set(position , goodsEntity);
	}

	private class ViewHolder {
		private RelativeLayout ll_goods_item;
		private ImageView iv_goods_image,iv_number_down,iv_number_up,iv_add_cart,iv_add_cart_not;
		private TextView tv_goods_name,tv_store_name,tv_goods_price,tv_goods_number ;
	}

	/**
	 * Returns a new options object on each call: placeholder images for loading, empty and failed
	 * URIs, RGB_565 decoding, EXIF handling, corners rounded by 8 and in-sample scaling.
	 */
	public  DisplayImageOptions getGoodsOptions() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.moren)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.moren)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.moren)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 设置是否考虑JPEG图像EXIF参数（旋转，翻转）
				.considerExifParams(true)
				// 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的显示方式
				.displayer(new RoundedBitmapDisplayer(8))// 是否圆角模式
				// 设置图片的缩放类型，该方法可以有效减少内存的占用
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		return options;
	}


}
