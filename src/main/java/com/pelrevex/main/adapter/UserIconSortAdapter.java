/*
 * Feeds the personal-center icon grid: each row shows an icon loaded with ImageLoader plus a
 * label, and a click opens the matching screen. What a row shows depends on two stored flags. When
 * login is "1" and isInside is "1", a row shows and routes by its own SortIconEntity. Otherwise
 * both getView and the click listener remap the row's code to a fixed index from 0 to 3 and use
 * the entity found there. Every click first passes through checkoutLogin, which opens
 * LoginActivity instead when the user is logged out.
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
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pelrevex.main.R;
import com.pelrevex.main.activity.AddressManageActivity;
import com.pelrevex.main.myfinancial.FinanceHistoryActivity;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.activity.MyWalletActivity;
import com.pelrevex.main.activity.PersonalCollectActivity;
import com.pelrevex.main.entity.SortIconEntity;
import com.pelrevex.main.financial.FinancialTabActivity;
import com.pelrevex.main.person.SecuritySettingActivity;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;

/**
 * @Title: UserIconSortAdapter 个人中心图标分类适配器类
 */
public class UserIconSortAdapter extends  BaseAdapter{
	private Activity mContext;
	private ArrayList<SortIconEntity> mDataName;//类目实体类
	private Tools tools;//Tools类（主要是方便调用）
	/**
	 * Overwritten from preferences on each getView and click, so this initial value is only seen
	 * before the first bind.
	 */
	private String isInside = "0";
	/**
	 * Refreshed by getView and by checkoutLogin; both read the "login" preference and compare it
	 * with "1".
	 */
	private boolean hasLogined;
	
	public UserIconSortAdapter(Activity context,
			ArrayList<SortIconEntity> mDataName,Tools tools) {
		this.mContext = context;
		this.mDataName = mDataName;
		this.tools = tools;
	}

	@Override
	public int getCount() {
		return mDataName.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataName.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Row display and click routing are recomputed on every bind, so a change of the login or
	 * isInside flags shows up as soon as the grid redraws.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_home_category2, null);
			holder = new ViewHolder();
			
			holder.iv_item = (ImageView) convertView.findViewById(R.id.home_category_item_img);//图标布局界面
			holder.nameTv = (TextView) convertView.findViewById(R.id.home_category_item_text);//个人中心项名称界面
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		hasLogined = SharedPreference.getString(mContext, "login").equals("1");
		isInside = SharedPreference.getString(mContext, "isInside");
		// getView needs both logged-in and isInside "1" for the staff layout, while the click
		// handler checks only isInside because checkoutLogin has already required a login.
		if (hasLogined && isInside != null && "1".equals(isInside)) {//内部人员Icon页面
			String ivUrl = mDataName.get(position).getIconUrl();
			String labelName = mDataName.get(position).getIconName();
			holder.iv_item.setTag(ivUrl);
			ImageLoader.getInstance().displayImage(ivUrl, holder.iv_item,
					getHomOptions());//使用ImageLoader,展示(Display)每个图片展示选项(Options)
			holder.nameTv.setText(labelName);//设置个人中心项名称
		} else {//非内部人员页面
			// Example of the remap: a row whose code is "anquanshezhi" shows the entity at index 3
			// and "dizhi" shows index 2. Any code other than the four listed, such as "tzjl",
			// falls back to index 0. The list must therefore hold at least four entries whenever
			// "dizhi" or "anquanshezhi" appears.
			int position2 = 0;
			String xml_code = mDataName.get(position).getIconCode();
			if (xml_code.equals("wodeqianbao")) {
				position2 = 0;
			}
			if (xml_code.equals("dizhi")) {
				position2 = 2;
			}
			if (xml_code.equals("anquanshezhi")) {
				position2 = 3;
			}
			if (xml_code.equals("shoucang")) {
				position2 = 1;
			}
			String ivUrl = mDataName.get(position2).getIconUrl();
			String labelName = mDataName.get(position2).getIconName();
			// The URL is stored as the ImageView tag before loading.
			holder.iv_item.setTag(ivUrl);
			ImageLoader.getInstance().displayImage(ivUrl, holder.iv_item,
					getHomOptions());
			holder.nameTv.setText(labelName);//设置个人中心的选项名称
		}

		// Set on each bind so the listener captures this call's position when the row view is
		// recycled.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A logged-out user is sent to LoginActivity and nothing else happens for this
				// click.
				if (!checkoutLogin()) {
					return;
				}
				Intent intent = new Intent();
				isInside = SharedPreference.getString(mContext, "isInside");
				String xml_code = mDataName.get(position).getIconCode();
				// Staff routing covers nine codes. Of these, "wodekaquan", "liulanlishi",
				// "yaoqing" and any unknown code show the uncomplete_hint toast instead of opening
				// a screen.
				if (isInside != null && "1".equals(isInside)) {//内部人员
					switch (xml_code) {
					case "wodeqianbao"://我的钱包code码
						intent.setClass(mContext, MyWalletActivity.class);//我的钱包(货币管理界面)
						mContext.startActivity(intent);
						break;
					case "wodelicai"://我的理财
						intent.setClass(mContext, FinancialTabActivity.class);//理财界面
						mContext.startActivity(intent);
						break;
					case "tzjl"://投资记录
						intent.setClass(mContext, FinanceHistoryActivity.class);//理财投资记录
						mContext.startActivity(intent);
						break;
					case "dizhi"://收货地址
						intent.setClass(mContext, AddressManageActivity.class);//收货地址界面
						// Passes itemClickable false so the address screen opens for management,
						// not for picking an address.
						intent.putExtra("itemClickable", false);//该地址不可点击
						mContext.startActivity(intent);
						break;
					case "wodekaquan"://我的卡券
						Tools.ShowToastCommon(mContext, mContext.getResources().getString(
								R.string.uncomplete_hint),
								2);
						break;
					case "anquanshezhi"://安全设置
						intent.setClass(mContext, SecuritySettingActivity.class);
						mContext.startActivity(intent);
						break;
					case "shoucang"://我的收藏
						intent.setClass(mContext, PersonalCollectActivity.class);
						mContext.startActivity(intent);
						break;
					case "liulanlishi"://浏览历史
						Tools.ShowToastCommon(mContext, mContext.getResources().getString(
								R.string.uncomplete_hint),
								2);
						break;
					case "yaoqing"://邀请有礼
						Tools.ShowToastCommon(mContext, mContext.getResources().getString(
								R.string.uncomplete_hint),
								2);
						break;
					default:
						Tools.ShowToastCommon(mContext, mContext.getResources().getString(
								R.string.uncomplete_hint),
								2);
						break;
					}
				} else {//非内部人员：按图标映射到的位置取编码
					// Same remap as in getView, so the click opens the screen for the icon the row
					// actually shows, not for the row's own entity.
					int position2 = 0;
					if (xml_code.equals("wodeqianbao")) {
						position2 = 0;
					}
					if (xml_code.equals("dizhi")) {
						position2 = 2;
					}
					if (xml_code.equals("anquanshezhi")) {
						position2 = 3;
					}
					if (xml_code.equals("shoucang")) {
						position2 = 1;
					}
					// Switches on the code of the remapped entity. If index 0 is not
					// "wodeqianbao", rows that fell back to 0 may land in default and show the
					// toast.
					switch (mDataName.get(position2).getIconCode()) {
					case "wodeqianbao"://我的钱包编码
						intent.setClass(mContext, MyWalletActivity.class);//我的钱包(货币管理界面)
						mContext.startActivity(intent);
						break;
					case "dizhi"://收货地址编码
						intent.setClass(mContext, AddressManageActivity.class);//收货地址(管理界面)
						intent.putExtra("itemClickable", false);
						mContext.startActivity(intent);
						break;
					case "anquanshezhi"://安全设置编码
						intent.setClass(mContext, SecuritySettingActivity.class);//安全设置界面
						mContext.startActivity(intent);
						break;
					case "shoucang"://收藏编码
						intent.setClass(mContext, PersonalCollectActivity.class);
						mContext.startActivity(intent);
						break;
					default:
						Tools.ShowToastCommon(mContext, mContext.getResources().getString(
								R.string.uncomplete_hint),
								2);
						break;
					}
				}

			}
		});

		return convertView;
	}

	private class ViewHolder {
		private ImageView iv_item;
		private TextView nameTv;
	}

	// ImageLoader展示图片配置信息
	public static DisplayImageOptions getHomOptions() {//从本地或网络加载图片的显示控制配置项options
		// Builds a new options object on every call. The same placeholder is shown while loading,
		// for an empty URI and on failure; images are cached in memory and on disk, decoded as
		// RGB_565 and drawn with a 1-pixel corner radius.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.tourism_default_image) // 默认图片
				.showImageForEmptyUri(R.drawable.tourism_default_image) // uri为空的默认图片
				.showImageOnFail(R.drawable.tourism_default_image) // 载入失败
				.cacheInMemory(true) // 保存图片资源到内存中
				.cacheOnDisk(true) // 保存图片资源到本地存储中
				.considerExifParams(true) // 考虑图片的EXIF信息（如旋转方向）
				.bitmapConfig(Bitmap.Config.RGB_565) // 色彩格式
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 缩放方式
				.displayer(new RoundedBitmapDisplayer(1)) // 设置成圆角图片
				.build(); // 创建配置
		return options;
	}
	
	/**
	 * Returns whether "login" equals "1"; on false it also starts LoginActivity before returning,
	 * so callers only need to stop.
	 */
	private boolean checkoutLogin(){
		String loginStatus = SharedPreference.getString(mContext, "login");
		hasLogined = loginStatus.equals("1");
		if(!hasLogined){//没有登陆
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
			return hasLogined;
		}
		return hasLogined;
	}
}
