/*
 * Lists member balance top-up records with date, time and amount, and lets unpaid ones be paid or
 * cancelled. Paying writes the amount, log id and a pay-mode flag into static fields of Constants,
 * then calls PayOrder on the hosting BasicActivity, which is why the context must be that type.
 * Cancelling posts the record id to a server endpoint. The landHandler shows the adapter's dialog
 * while the request runs and, on a "Y" reply, removes that record from the list and refreshes the
 * rows.
 */
package com.pelrevex.main.adapter;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.entity.MemberBalancesEntity;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Constants;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MemberBalancesAdapter extends BaseAdapter {

	/**
	 * Parses the server reply in landHandler.onSuccess.
	 */
	public Tools tools = null;
	private BasicActivity mContext = null;
	private ArrayList<MemberBalancesEntity> marraylist = new ArrayList<MemberBalancesEntity>();
	/**
	 * One dialog is created with the adapter and is shown and dismissed around every delete
	 * request.
	 */
	public Dialog dialog;

	public MemberBalancesAdapter(BasicActivity context,
			ArrayList<MemberBalancesEntity> mBotGroupYearLinList) {
		mContext = context;
		// The same list object the caller holds, so removals made in landHandler change the
		// caller's list too.
		marraylist = mBotGroupYearLinList;
		dialog = new Dialog(mContext, R.style.mydialog);
		tools = new Tools();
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
		ViewHolder holder;
		// Only a new view is inflated and searched for its children; a recycled view brings its
		// ViewHolder back through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_amount_apply_list, null);
			holder.tv_datetime = (TextView) convertView
					.findViewById(R.id.item_amount_apply_list_datetime_tv);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.item_amount_apply_list_time_tv);
			holder.tv_jine = (TextView) convertView
					.findViewById(R.id.amount_apply_jine_tv);
			holder.tv_operate_pay = (TextView) convertView
					.findViewById(R.id.amount_apply_operate_pay);
			holder.tv_operate_cancel = (TextView) convertView
					.findViewById(R.id.amount_apply_operate_cancel);
			holder.rightLayout = (LinearLayout) convertView
					.findViewById(R.id.item_amount_apply_list_right);
			holder.payLayout = (LinearLayout) convertView
					.findViewById(R.id.item_amount_apply_list_left_complate);
			holder.complateLayout = (LinearLayout) convertView
					.findViewById(R.id.item_amount_apply_list_right_complate);
			holder.tv_complate = (TextView) convertView
					.findViewById(R.id.amount_apply_operate_complate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MemberBalancesEntity memberBalancesEntity = marraylist
				.get(position);
		memberBalancesEntity.getAddTimeStr();
		String isPaid = memberBalancesEntity.getIsPaid();
		final String jine = memberBalancesEntity.getAmount();
		// The amount must be a non-null decimal string, or the BigDecimal constructor throws and
		// the row fails to bind.
		BigDecimal amountDecimal = new BigDecimal(jine);

		holder.tv_datetime.setText(memberBalancesEntity.getAddDateStr());
		holder.tv_time.setText(memberBalancesEntity.getAddTimeStr());
		// "0" shows the pay and cancel actions, and "1" shows the completed label. Any other value
		// changes neither layout, so a recycled row keeps the visibility it last had.
		if ("0".equals(isPaid)) {
			holder.payLayout.setVisibility(View.VISIBLE);
			holder.complateLayout.setVisibility(View.GONE);
			holder.tv_operate_pay.setText("付款");
			// Listeners are set again on each bind so they capture this row's entity and amount.
			holder.tv_operate_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 直接使用支付功能
					Constants.order_price = jine;
					// The values travel through static fields rather than arguments, so they must
					// be set before PayOrder runs, and the next tap overwrites them.
					Constants.pay_log_id = memberBalancesEntity.getLogId();
					Constants.is_order_pay = "2";
					
					mContext.PayOrder();

				}
			});
			holder.tv_operate_cancel.setText("取消");
			holder.tv_operate_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getDeleteJson(memberBalancesEntity.getId());
				}
			});
		} else if ("1".equals(isPaid)) {
			holder.tv_complate.setText("已完成");
			holder.complateLayout.setVisibility(View.VISIBLE);
			holder.payLayout.setVisibility(View.GONE);
		}
		// Rounded ROUND_HALF_UP to two decimals: "1000" shows ￥1000.00元 and "9.995" shows ￥10.00元.
		holder.tv_jine.setText("￥" + amountDecimal.setScale(2, 4) + "元");
		return convertView;
	}

	/**
	 * Builds the JSON {"id": idstr}, encodes it with Tools.unicodeStr into the key query
	 * parameter, and posts it. The id is stored on the handler so the success path knows which
	 * record to drop.
	 */
	private void getDeleteJson(String idstr) {
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject params = new JSONObject();
		@SuppressWarnings("unused")
		UrlApplication urlapp = new UrlApplication();

		try {
			params.put("id", idstr);
			String url = "http://www.shop.example:8088/jlwApi/tdd_memberblances/delUserAccount.html?key="
					+ Tools.unicodeStr(params.toString());
			landHandler handler = new landHandler();
			handler.delId = idstr;
			client.post(url, handler);

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			System.gc();
		}
	}

	/**
	 * onStart and onFinish bracket each request with the shared dialog, so it stays up until the
	 * call ends either way.
	 */
	class landHandler extends AsyncHttpResponseHandler {

		String delId;

		@Override
		public void onStart() {
			super.onStart();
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

			try {
				// A null parse result is reported as empty data. Otherwise rtnMsg is shown whether
				// or not the server accepted the delete.
				JSONObject jobj = tools.dealData(content);
				if (null == jobj) {
					Tools.ShowToastCommon(
							mContext,
							mContext.getResources().getString(
									R.string.data_null_text),
							2);
				} else {
					if ("Y".equals(jobj.optString("rtnType"))) {
						Tools.ShowToastCommon(mContext,
								jobj.optString("rtnMsg"),
								2);
						// Removes only the first entry with a matching id. If none match, for
						// example after the list was reloaded, nothing is removed but the rows
						// still refresh.
						for (int i = 0; i < marraylist.size(); i++) {
							if (delId != null && delId.equals(marraylist.get(i).getId())) {
								marraylist.remove(i);
								break;
							}
						}
						notifyDataSetChanged();
					} else {
						Tools.ShowToastCommon(mContext,
								jobj.optString("rtnMsg"),
								2);
					}
				}

			} catch (Exception e) {
				// Any exception while parsing or updating is only printed, so the user may see no
				// message at all.
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			super.onFailure(error, content);
			// Every failure shows the same network timeout text, whatever the error was.
			Tools.ShowToastCommon(mContext,
					mContext.getResources().getString(R.string.network_timeout_back),
					2);
		}
	}

	private class ViewHolder {
		private TextView tv_datetime, tv_time, tv_jine, tv_operate_pay,
				tv_operate_cancel, tv_complate;
		private LinearLayout rightLayout, payLayout, complateLayout;
	}

}
