/*
 * Builds a three-level province, city and county picker from region JSON, fetched from the server
 * by getSchoolData or read from the bundled city.json asset by loadingLocalJson. Both sources feed
 * parseAddressJson, which turns the data into a ParentEntity and ChildEntity tree and passes it to
 * initData to fill the ExpandableListView. Tapping a county saves its names and ids into the
 * "Text" preferences and closes the screen. onCreate only calls super, so elv_level must already
 * be assigned before parsing reaches initData.
 */
package com.pelrevex.main.activity;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.ParentAdapter;
import com.pelrevex.main.entity.ChildEntity;
import com.pelrevex.main.entity.ParentEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSchoolBscicActivity extends BasicActivity implements ExpandableListView.OnGroupExpandListener, ParentAdapter.OnChildTreeViewClickListener {
	public ParentAdapter adapter;
	public View view_id = null;
	public ExpandableListView elv_level = null;
	public ArrayList<ParentEntity> parents = new ArrayList<ParentEntity>();
	public String schoolName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 获取省市区数据
	 */
	public void getSchoolData() {
		AsyncHttpClient client = new AsyncHttpClient();
		// The fixed "NULLKEY" value goes through tools.unicodeStr as the key parameter;
		// landHandler handles the reply.
		String url = "http://pay.example:8088/jlwApi/region/getProvinceCityCounty.html?key=" + tools.unicodeStr("NULLKEY");
		client.post(url, new landHandler());
		System.gc();
	}
	/**
	 * 获取本地城市地址信息json串并处理返回的数据
	 */
	public void loadingLocalJson(){
		AssetManager am = getAssets();
		try {
			InputStream is = am.open("city.json");
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String str = null;
			// readLine drops the line breaks, so the lines are joined into one JSON string.
			while((str = br.readLine())!=null){
				sb.append(str);
			}
			Log.d("tag", "loadingLocalJson: "+sb.toString());
			parseAddressJson(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void parseAddressJson(String content){
		try {
			JSONObject jobj = tools.dealData(content);
			if (jobj == null) {
				tools.ShowToastCommon(instance, getResources().getString(R.string.data_null_text), 2);
			} else {
				if ("Y".equals(jobj.optString("rtnType"))) {
					JSONArray provinceArray = jobj.getJSONArray("result");
					// The list is replaced rather than added to, so loading again shows only the
					// newest data.
					parents = new ArrayList<ParentEntity>();
					for (int i = 0; i < provinceArray.length(); i++) {
						// 解析省份
						JSONObject provinceObject = (JSONObject) provinceArray.get(i);
						ParentEntity parentEntity = new ParentEntity();
						parentEntity.setGroupName(provinceObject.optString("regionName"));
						parentEntity.setGroupId(provinceObject.optString("regionId"));

						ArrayList<ChildEntity> childs = new ArrayList<ChildEntity>();
						// 解析城市
						JSONArray cityArray = provinceObject.getJSONArray("cityList");
						for (int j = 0; j < cityArray.length(); j++) {
							JSONObject cityObject = (JSONObject) cityArray.get(j);
							ChildEntity childEntity = new ChildEntity();
							childEntity.setGroupName(cityObject.optString("regionName"));
							childEntity.setGroupId(cityObject.optString("regionId"));

							ArrayList<String> childNames;
							ArrayList<String> childIds;
							childNames = new ArrayList<String>();
							childIds = new ArrayList<String>();

							// 解析区县
							JSONArray schoolArray = cityObject.getJSONArray("countyList");
							// Cities with an empty countyList are left out, so city positions
							// count only the kept cities. For example, if city A has no counties
							// and city B has two, childs is [B] and position 0 is B.
							if (schoolArray.length() != 0) {
								for (int k = 0; k < schoolArray.length(); k++) {
									JSONObject schoolObject = (JSONObject) schoolArray.get(k);
									childNames.add(schoolObject.optString("regionName"));
									childIds.add(schoolObject.optString("regionId"));
								}
								childEntity.setChildNames(childNames);
								childEntity.setChildIds(childIds);
								childs.add(childEntity);
							}
						}
						parentEntity.setChilds(childs);
						parents.add(parentEntity);

					}
					initData();
				} else {
					tools.ShowToastCommon(instance, jobj.optString("rtnMsg"), 2);
				}
			}
		} catch (JSONException e) {
			// A missing cityList or countyList throws here, and initData is then never called.
			e.printStackTrace();
		}
	}

	public void initData() {
		elv_level.setOnGroupExpandListener(this);
		adapter = new ParentAdapter(instance, parents);
		elv_level.setAdapter(adapter);
		adapter.setOnChildTreeViewClickListener(this);
		// Opens the first province, which assumes the parsed list has at least one entry.
		elv_level.expandGroup(0);
		elv_level.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉列表项的选中背景
	}

	/**
	 * 
	 * 点击选中地区，保存省市区信息并关闭页面
	 */

	@Override
	public void onClickPosition(int addresPosition, int groupPosition, int childPosition) {
		// addresPosition indexes the province, groupPosition the kept city within it, and
		// childPosition the county within that city.
		String provinceName = parents.get(addresPosition).getGroupName();
		String provinceId = parents.get(addresPosition).getGroupId();

		String cityName = parents.get(addresPosition).getChilds().get(groupPosition).getGroupName();
		String cityId = parents.get(addresPosition).getChilds().get(groupPosition).getGroupId();

		// The saved name joins the three names with no separator, so "A", "B" and "C" give "ABC".
		// The saved id is the county's id alone.
		String childName = provinceName + cityName + parents.get(addresPosition).getChilds().get(groupPosition).getChildNames().get(childPosition).toString();
		String childId = parents.get(addresPosition).getChilds().get(groupPosition).getChildIds().get(childPosition).toString();

		SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("regionName", childName);
		editor.putString("regionId", childId);
		editor.putString("province_id", provinceId);
		editor.putString("city_id", cityId);

		// result 0 is set only when the preferences write succeeds, but the screen closes either
		// way.
		if (editor.commit()) {
			setResult(0);
		}
		finish();
		instance.finish();
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		// 除了展开的position,其他的group都会被关闭
		for (int i = 0; i < parents.size(); i++) {
			if (i != groupPosition) {
				elv_level.collapseGroup(i);
			}
		}
	}

	/**
	 * 省市区数据的网络请求回调
	 */
	class landHandler extends AsyncHttpResponseHandler {

		@Override
		public void onStart() {
			super.onStart();
			// The progress dialog stays up for the whole request and is dismissed in onFinish,
			// whether the request succeeded or failed.
			dialog.show();
		}

		@Override
		public void onFinish() {
			super.onFinish();
			dialog.dismiss();
		}

		@Override
		public void onSuccess(String content) {
			super.onSuccess(content);
			parseAddressJson(content);

		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			tools.ShowToastCommon(instance, getResources().getString(R.string.network_timeout_back), 2);
		}

	}
}
