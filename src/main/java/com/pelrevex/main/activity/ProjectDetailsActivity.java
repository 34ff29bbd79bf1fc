/*
 * Shows the details of one project whose id arrives in the launching intent under
 * "ygbMoneyflowId". initView wires the views and calls initData, which either hides the tab area
 * when the id is absent or requests the details through WalletCommonProtocol. The JSON reply goes
 * to listViewData, which turns selected fields into display strings in map1 for
 * ProjectListViewAdapter and only then calls radioOnclick. Running in that order matters because
 * radioOnclick passes moneyflow_introduce, filled in listViewData, to the introduction fragment.
 * The radio group then swaps that fragment with a deposits-history fragment in the same frame.
 */
package com.pelrevex.main.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.adapter.ProjectListViewAdapter;
import com.pelrevex.main.fragment.DepositsHistoryFragment;
import com.pelrevex.main.fragment.ProductIntroductionFragment;
import com.pelrevex.main.protocol.HttpResponseHandler;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;
import com.pelrevex.main.wallet.Array;
import com.pelrevex.main.wallet.protocol.WalletCommonProtocol;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDetailsActivity extends Activity {

	private ListView project_listView;
	private ImageView project_back_imageView;
	private RadioGroup radio_project;
	private FrameLayout project_radio_frame;
	RadioButton project_radiobutton1, project_radiobutton;
	private TextView none_textView5, title_text;
	public UrlApplication urlApplication = null;
	public Tools tools = null;
	private String url = null;
	/**
	 * Label-to-text rows for the list, keyed by entries of Array.projects; a key whose code is
	 * unrecognised is simply never put, and a later reply overwrites the same keys.
	 */
	Map<String, String> map1 = new HashMap<String, String>();
	FragmentManager manager;
	private ProductIntroductionFragment pro;
	private DepositsHistoryFragment depodit;
	/**
	 * Read once from the intent in initView; it is both the request parameter and the argument
	 * handed to the history fragment.
	 */
	private String ygbMoneyflowId;
	/**
	 * Empty until listViewData runs; radioOnclick and its listener read it when building
	 * introduction fragments.
	 */
	private String moneyflow_introduce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_details);
		initView();
	}

	private void initView() {
		project_listView = (ListView) findViewById(R.id.project_listView);
		project_back_imageView = (ImageView) findViewById(R.id.back_image);
		radio_project = (RadioGroup) findViewById(R.id.radio_project);
		project_radio_frame = (FrameLayout) findViewById(R.id.project_radio_frame);
		project_radiobutton1 = (RadioButton) findViewById(R.id.project_radiobutton1);
		project_radiobutton = (RadioButton) findViewById(R.id.project_radiobutton);
		none_textView5 = (TextView) findViewById(R.id.none_textView5);
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("项目详情");
		title_text.setTextColor(Color.BLACK);
		title_text.setTextSize(18);
		title_text.setVisibility(View.VISIBLE);
		none_textView5.setVisibility(View.GONE);
		project_back_imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Intent intent = getIntent();
		ygbMoneyflowId = intent.getStringExtra("ygbMoneyflowId");
		// The listener only recolours tabs when the checked button changes, so the starting colour
		// of this tab has to be set here.
		project_radiobutton.setTextColor(Color.WHITE);// 初始为白色
		initData();
	}

	/***********************
	 * 请求项目详情
	 */

	private void initData() {
		// Without an id no request is sent; the tab bar and frame are hidden and the placeholder
		// text, hidden earlier in initView, is shown instead.
		if (ygbMoneyflowId == null) {
			project_radio_frame.setVisibility(View.GONE);
			radio_project.setVisibility(View.GONE);
			none_textView5.setVisibility(View.VISIBLE);
		} else {
			HashMap<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("ygb_moneyflow_id", ygbMoneyflowId);
			// The reply's toString is parsed as JSON; a parse failure only prints the stack trace
			// and onError does nothing, so on either path the list stays empty and no fragment is
			// shown.
			WalletCommonProtocol.getInstance().getProjectdateCode(paramsMap, new HttpResponseHandler<Object>() {

				@Override
				public void onResult(Object result) {
					try {
						JSONObject jo = new JSONObject(result.toString());
						Log.d("tag", "onResult: " + result.toString());
						listViewData(jo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(ResponseError error) {
				}
			});
		}
	}

	/**************************************
	 * 数据获取成功
	 *
	 * @param json
	 */
	public void listViewData(JSONObject json) {
		String moneyflow_name = json.optString("moneyflow_name");
		String moneyflow_mjstatrttime = json.optString("moneyflow_mjstatrttime");
		String moneyflow_status = json.optString("moneyflow_status");
		String moneyflow_num = json.optString("moneyflow_num");
		String moneyflow_endtime = json.optString("moneyflow_endtime");
		String moneyflow_ismulti = json.optString("moneyflow_ismulti");
		String syamount = json.optString("syamount");

		String moneyflow_endtime2 = json.optString("moneyflow_endtime");

		String syrate = json.optString("syrate");
		String moneyflow_cycle = json.optString("moneyflow_cycle");
		String ygb_moneyflow_id = json.optString("ygb_moneyflow_id");
		String cp_type = json.optString("cp_type");
		String ymjamount = json.optString("ymjamount");
		String jctime = json.optString("jctime");
		String moneyflow_minamount = json.optString("moneyflow_minamount");
		String moneyflow_statrttime = json.optString("moneyflow_statrttime");
		String moneyflow_mjendtime = json.optString("moneyflow_mjendtime");
		moneyflow_introduce = json.optString("moneyflow_introduce");
		String mjtime = json.optString("mjtime");
		String moneyflow_zamount = json.optString("moneyflow_zamount");
		String moneyflow_dzje = json.optString("moneyflow_dzje");
		String moneyflow_returnrate = json.optString("moneyflow_returnrate");
		String fx_type = json.optString("fx_type");

		/*********** 类型=cp_type 还款方式=fx_type **************************************/
		if ("1".equals(fx_type)) {
			map1.put(Array.projects[6], "按月付息");
		} else if ("2".equals(fx_type)) {
			map1.put(Array.projects[6], "到期返本息");
		} else if ("3".equals(fx_type)) {
			map1.put(Array.projects[6], "按月返本");
		}
		if ("0".equals(cp_type)) {
			map1.put(Array.projects[4], "体验产品");
		} else if ("1".equals(cp_type)) {
			map1.put(Array.projects[4], "活期产品");
		} else if ("2".equals(cp_type)) {
			map1.put(Array.projects[4], "定期产品");
		}

		// Amounts are first rounded half-up to two places by getTotalPrice and then grouped, so
		// 1234567.5 becomes "1,234,567.50元".
		DecimalFormat df = new DecimalFormat("#,##0.00");
		map1.put(Array.projects[0], df.format(getTotalPrice(Double.parseDouble(moneyflow_zamount))) + "元");// 项目总额
		map1.put(Array.projects[1], moneyflow_returnrate + "%");// 预期收益
		map1.put(Array.projects[2], jctime + "天");// 借款期限(天)
		map1.put(Array.projects[3], df.format(getTotalPrice(Double.parseDouble(syamount))) + "元");// 剩余可投额度
		map1.put(Array.projects[5], df.format(getTotalPrice(Double.parseDouble(moneyflow_minamount))) + "元");// 起投金额
		map1.put(Array.projects[7], mjtime + "天");// 最快募集时间
		map1.put(Array.projects[8], moneyflow_mjendtime);// 起息日
		map1.put(Array.projects[9], moneyflow_endtime);// 创建时间

		/**
		 * 数据设置
		 */
		project_listView.setAdapter(new ProjectListViewAdapter(map1, this));

		// Called only after moneyflow_introduce has been read from the reply, so the first
		// introduction fragment receives it.
		radioOnclick();
	}

	/**
	 * 保留小数
	 *
	 * @param price
	 * @return
	 */
	private double getTotalPrice(double price) {
		// new BigDecimal(double) keeps the exact binary value, so 12.345, stored as slightly less
		// than 12.345, rounds to 12.34, not 12.35.
		BigDecimal b = new BigDecimal(price);
		double f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		return f1;
	}

	/********************
	 * 每隔 count 个字符插入分隔符
	 */

	public static String appendSeprator(String srcStr, String seprator, int count) {
		// Inserts seprator after each count characters; the i < length-1 test stops one from being
		// added at the very end. Example "12345678", "-", 3: insert at 3 gives "123-45678", i
		// becomes 7, insert gives "123-456-78", then i is 11 and the loop ends. Each insert
		// lengthens the buffer by one, hence the step of count + 1.
		StringBuffer sb = new StringBuffer(srcStr);
		int i = count;
		while (sb.length() > count && i < sb.length() - 1) {
			sb.insert(i, seprator);
			i = i + count + 1;
		}
		return sb.toString();
	}

	/**********************************************************************************
	 * 网络请求参数通过FragmentManager显示 不通的详情内容
	 *
	 */
	public void radioOnclick() {
		/*************** RadioGroup 布局里面 fragment 嵌套。**********/
		manager = getFragmentManager();
		// Shows the introduction tab first, matching the white colour given to project_radiobutton
		// in initView.
		pro = new ProductIntroductionFragment();

		Bundle bundle = new Bundle();
		bundle.putString("moneyflow_introduce", moneyflow_introduce);
		pro.setArguments(bundle);
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.project_radio_frame, pro);
		// This runs from the network callback, which may arrive after the activity state was
		// saved; commitAllowingStateLoss lets the replace go ahead there, where commit would
		// throw.
		transaction.commitAllowingStateLoss();

		radio_project.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each tab change builds a fresh fragment and replaces whatever the frame holds,
				// so no fragment instance is reused between switches.
				FragmentTransaction transaction = manager.beginTransaction();
				switch (checkedId) {
				case R.id.project_radiobutton:
					project_radiobutton.setTextColor(Color.WHITE);
					project_radiobutton1.setTextColor(Color.BLACK);
					/************************ 项目介绍 ***********************/
					Bundle bundle = new Bundle();
					bundle.putString("moneyflow_introduce", moneyflow_introduce);
					pro = new ProductIntroductionFragment();
					transaction.replace(R.id.project_radio_frame, pro);
					// Setting arguments after replace is still in time because the fragment is not
					// attached until the transaction commits.
					pro.setArguments(bundle);
					transaction.commit();
					break;

				case R.id.project_radiobutton1:
					project_radiobutton1.setTextColor(Color.WHITE);
					project_radiobutton.setTextColor(Color.BLACK);

					// The history fragment gets the project id rather than any reply data, so this
					// tab does not depend on listViewData's fields.
					depodit = new DepositsHistoryFragment();
					Bundle bundle1 = new Bundle();
					bundle1.putString("ygbMoneyflowId", ygbMoneyflowId);
					depodit.setArguments(bundle1);
					transaction.replace(R.id.project_radio_frame, depodit);
					transaction.commit();

					break;
				}
			}
		});
	}
}
