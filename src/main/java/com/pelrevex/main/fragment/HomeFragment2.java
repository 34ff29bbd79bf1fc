/*
 * Shows a strip of category radio buttons above a ViewPager whose pages are the window views of
 * activities run inside this fragment by a LocalActivityManager. onActivityCreated reads the
 * category list cached under "cateData" and then calls initView, setListData, setListener and
 * iniVariable in that order, because each later step uses widgets, the inflater or the list set up
 * by an earlier one. Each button's ID is _id plus its index, and that ID links a button to its
 * page. Checking a button moves the pager and slides the underline, and selecting a page clicks
 * the matching button. The manager exists from onActivityCreated until onDestroyView.
 */
package com.pelrevex.main.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.activity.HomeActivity;
import com.pelrevex.main.home.HomeGoodsActivity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.utils.PreferencesUtils;
import com.pelrevex.main.utils.SyncHorizontalScrollView;
import com.pelrevex.main.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeFragment2 extends Fragment {

	private Tools tools;
	private LinearLayout layout;
	private LinearLayout titleLayout;
	/**
	 * Base for radio button IDs: button i gets 1000 + i, so the third category has ID 1002, and
	 * checkedId - _id turns it back into page index 2.
	 */
	private int _id = 1000;
	private AsyncHttpClient client = new AsyncHttpClient();
	private String url = "";
	private ArrayList<Map<String, Object>> listData = new ArrayList<>();
	private LayoutInflater mInflater;
	private RadioGroup myRadioGroup;
	private ImageView mImageView;

	private SyncHorizontalScrollView mHorizontalScrollView;
	private ImageView back_image;
	private ImageView title_image;
	private TextView title_text;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home2, container, false);
	}

	/**
	 * Hosts the page activities. It is created in onActivityCreated, and onDestroyView destroys it
	 * and clears it so the hosted activities end with the fragment's view.
	 */
	private LocalActivityManager manager = null;

	@Override
	public void onDestroyView() {
		if (manager != null) {
			manager.dispatchDestroy(true);
			manager = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		manager = new LocalActivityManager(getActivity(), true);
		manager.dispatchCreate(savedInstanceState);

		tools = new Tools();

		// The cached list may be null; in that case setListData adds no buttons and iniVariable
		// builds no pages, so the pager is empty.
		listData = (ArrayList<Map<String, Object>>) PreferencesUtils.getObject(
				getActivity(), "cateData");

		initView();// 初始化控件
		setListData();// 装载数据
		setListener();// 注册监听事件
		iniVariable();// 初始化变量
		mViewPager.setCurrentItem(0);
	}

	private ViewPager mViewPager; // android-support-v4中的滑动组件
	private ArrayList<View> mViews; // 将要分页显示的View装入数组中

	/**
	 * Starting x of the next underline slide animation. It is 0 at first, which matches the first
	 * button, and is updated after each check.
	 */
	private float mCurrentCheckedRadioLeft; // 当前被选中的RadioButton距离左侧的距离

	public Dialog dialog;

	private void initView() {
		back_image = (ImageView) getView().findViewById(R.id.back_image);
		back_image.setVisibility(View.GONE);

		title_image = (ImageView) getView().findViewById(R.id.title_image);
		title_image.setVisibility(View.VISIBLE);

		titleLayout = (LinearLayout) getView().findViewById(R.id.title_lay);
		layout = (LinearLayout) getView().findViewById(R.id.lay);
		myRadioGroup = (RadioGroup) getView()
				.findViewById(R.id.radiogroup);
		mImageView = (ImageView) getView().findViewById(R.id.imageview);
		mHorizontalScrollView = (SyncHorizontalScrollView) getView()
				.findViewById(R.id.horizontalScrollView);
		mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);

		dialog = new Dialog(getActivity(), R.style.mydialog);
		View view1 = LayoutInflater.from(getActivity()).inflate(
				R.layout.loading, null);
		dialog.setContentView(view1);
		dialog.setCanceledOnTouchOutside(false);
		mInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	private void setListData() {
		if (listData != null) {

			// Each category becomes one button carrying its map as tag and its index-based ID, so
			// the listener and page callback can find it by ID.
			for (int i = 0; i < listData.size(); i++) {
				final Map<String, Object> map = (Map<String, Object>) listData
						.get(i);
				final RadioButton radio = (RadioButton) mInflater.inflate(
						R.layout.shop_radiogroup_item, null);
				// 未选中
				radio.setBackgroundResource(R.color.white);
				radio.setButtonDrawable(android.R.color.transparent);
				radio.setGravity(Gravity.CENTER);
				radio.setPadding(20, 15, 20, 15);
				radio.setId(_id + i);
				
				final String cateName = (String) listData.get(i).get("cateName");
				radio.setText(cateName);
				radio.setTextColor(getActivity().getResources().getColor(
						R.color.title_bg_color));
				radio.setTag(map);
				if (i == 0) {
					radio.setChecked(true);
					radio.setTextColor(getActivity().getResources().getColor(
							R.color.title_bg_color));

					// 得到RadioButton上文字的长度
					TextPaint paint = radio.getPaint();
					float textLength = paint.measureText(cateName);
					int underLineLength = (int) textLength;
					// 得到RadioButton左右padding的长度
					int paddingLeft = radio.getPaddingLeft();
					int paddingRight = radio.getPaddingRight();
					// 动态设置mImageView的宽度，使其与RadioButton的宽度相同
					mImageView
							.setLayoutParams(new LinearLayout.LayoutParams
									(underLineLength + paddingLeft
									+ paddingRight, 4));
					// 设置mImageView的颜色
					mImageView.setBackgroundColor(getActivity().getResources()
							.getColor(R.color.title_bg_color));
				}else{
					radio.setTextColor(getActivity().getResources().getColor(
							R.color.tab_font_color));
				}
				myRadioGroup.addView(radio);
			}

			// The listener resets the colour of every unchecked button and highlights the checked
			// one. It then slides the underline, switches the page, scrolls the strip and resizes
			// the underline to the button's width.
			myRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {

					for (int i = 0; i < listData.size(); i++) {
						if (checkedId != _id + i) {
							RadioButton rb = (RadioButton) group
									.findViewById(_id + i);
							rb.setTextColor(getActivity().getResources()
									.getColor(R.color.tab_font_color));
							mImageView.setBackgroundColor(getActivity()
									.getResources().getColor(
											R.color.tab_font_color));
						}
					}

					RadioButton rb = (RadioButton) group.findViewById(checkedId);
					rb.setTextColor(getActivity().getResources().getColor(
							R.color.title_bg_color));
					Map<String, Object> map = (Map<String, Object>) rb.getTag();

					AnimationSet animationSet = new AnimationSet(true);
					TranslateAnimation translateAnimation;
					// Moves from the previous button's left edge to the new one's. fillAfter keeps
					// the underline at the end position once the 300 ms animation finishes.
					translateAnimation = new TranslateAnimation(mCurrentCheckedRadioLeft, rb.getLeft(), 0f, 0f);
					animationSet.addAnimation(translateAnimation);
					animationSet.setFillBefore(true);
					animationSet.setFillAfter(true);
					animationSet.setDuration(300);

					mImageView.startAnimation(animationSet);// 开始上面横条图片的动画切换
					// Changing the page fires onPageSelected, which clicks this same button again.
					// Clicking an already checked radio button does not change its state, so the
					// two listeners do not loop.
					mViewPager.setCurrentItem(checkedId - _id); // 让下方ViewPager跟随上面的RadioGroup切换
					
					mCurrentCheckedRadioLeft = rb.getLeft();// 更新当前横条距离左边的距离
					
					// Scrolls the strip so the checked button sits the scroll_view_height
					// dimension to the right of the visible left edge. A negative target, as with
					// the first button, scrolls to the start.
					mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft -(int) getResources().getDimension(R.dimen.scroll_view_height), 0);

					mImageView.setLayoutParams(new LinearLayout.LayoutParams
							(rb.getRight() - rb.getLeft(), 4));
					mImageView.setBackgroundColor(getActivity().getResources().getColor(R.color.title_bg_color));

				}

			});
		}
	}

	private void setListener() {
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());// 页面变化时的监听器

	}

	private void iniVariable() {
		Intent intent = new Intent();
		mViews = new ArrayList<View>();
		// Page 0 is always HomeActivity and does not read the first category's map. Pages 1 onward
		// are HomeGoodsActivity with that category's cateId as an extra, or null if it has none.
		// One Intent object is reused and re-targeted on each pass.
		if (listData!=null && listData.size()>0) {
			for (int i = 0; i < listData.size(); i++) {
				Map<String, Object> cateMap = new HashMap<String,Object>();
				if (i==0) {
					intent.setClass(getActivity(), HomeActivity.class);

				}else{
					cateMap = listData.get(i);
					intent.setClass(getActivity(), HomeGoodsActivity.class);
					intent.putExtra("cateId", cateMap.get("cateId")!=null?(String)cateMap.get("cateId"):null);
				}
				// "View"+i is the key under which the manager tracks each started activity, so
				// each page gets its own activity instance.
				mViews.add(getView("View"+i,intent)); // 往数组中装入View
			}
		}
		mViewPager.setAdapter(new MyPagerAdapter()); // 设置ViewPager的适配器

	}

	// 通过LocalActivityManager启动对应的activity并返回它的View
	private View getView(String id, Intent intent) {
		// Activity 切换效果
		getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
		// startActivity returns the started activity's Window, and its decor view becomes the
		// page.
		return manager.startActivity(id, intent).getDecorView();// 返回该activity的View
	}

	/**
	 * Pages are the prebuilt views in mViews. instantiateItem returns the view itself as the page
	 * key, so isViewFromObject can compare by identity.
	 */
	private class MyPagerAdapter extends PagerAdapter { // 自定义PagerAdapter
		@Override
		public int getCount() { // 获取要滑动的页面的数量
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) { // 判断显示的是否是同一个View
			return view == object;
		}

		@Override
		public void destroyItem(View v, int position, Object obj) { // 销毁一个给定位置的页面
			((ViewPager) v).removeView(mViews.get(position));
		}

		@Override
		public Object instantiateItem(View v, int position) { // 滑动切换的时候，负责加载View
			// 返回要滑动的View的实例
			((ViewPager) v).addView(mViews.get(position));
			return mViews.get(position);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	// ViewPager的PageChangeListener（页面改变的监听器）
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * 滑动后的效果
		 */
		@Override
		public void onPageSelected(int position) {
			// This no-argument getView() is the fragment's own root view, not the two-argument
			// page builder above. Clicking the button runs the same highlight and underline path
			// as a tap.
			RadioButton radioButton = (RadioButton) getView().findViewById(_id + position);
			radioButton.performClick(); // 让该控件选中
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}
}
