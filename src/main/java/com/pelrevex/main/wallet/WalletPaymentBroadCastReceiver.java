/*
 * Turns two payment broadcasts into screens: a quick-pay action opens AddBankCardActivity and a
 * no-pay-password action opens WalletSetPayPwdActivity. Both forward the amount, orderId and
 * orderType, and set inputPayPwd to false.
 */
package com.pelrevex.main.wallet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrevex.main.utils.ToastUtil;

/**
 * 金易通支付BroadCastReceiver
 * 
 */
public class WalletPaymentBroadCastReceiver extends BroadcastReceiver {


	public static final String JYT_SHOW_SEND_CODE = "com.tdapp.main.JYT_SHOW_SEND_CODE";
	/** 一键支付 */
	public static final String JYT_QUICK_PAY = "com.pelrevex.main.JYT_QUICK_PAY";

	/** 用户未设置过支付密码 */
	public static final String JYT_NOT_SET_PAY_PWD = "com.pelrevex.main.JYT_NOT_SET_PAY_PWD";


	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals(JYT_QUICK_PAY)) {
			// A missing amount reads as 0, so a missing or non-positive amount stops with a toast
			// before any screen opens.
			float amount = intent.getFloatExtra("amount", 0);
			if (amount <= 0) {
				ToastUtil.show(context, "支付金额出现问题");
				return;
			}
			// orderType falls back to 1 when absent; orderId may be null.
			int orderType = intent.getIntExtra("orderType", 1);
			String orderId = intent.getStringExtra("orderId");
			Intent intent1 = new Intent();
			// A receiver's Context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			/** 支付金额 */
			intent1.putExtra("amount", amount);
			/** 用户未设置支付密码 */
			intent1.putExtra("inputPayPwd", false);
			/** 支付订单号 */
			intent1.putExtra("orderId", orderId);
			/** 支付订单类型 */
			intent1.putExtra("orderType", orderType);
			intent1.setClass(context, AddBankCardActivity.class);
			context.startActivity(intent1);
		}else if(action.equals(JYT_NOT_SET_PAY_PWD)){
			float amount = intent.getFloatExtra("amount", 0);
			if(amount <= 0){
				ToastUtil.show(context, "支付金额出现问题");
				return;
			}
			int orderType = intent.getIntExtra("orderType", 1);
			/** 支付订单号 */
			String orderId = intent.getStringExtra("orderId");

			Intent intent1 = new Intent();
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			/** 支付金额 */
			intent1.putExtra("amount", amount);
			/** 用户未设置支付密码 */
			intent1.putExtra("inputPayPwd", false);
			/** 支付订单号 */
			intent1.putExtra("orderId", orderId);
			/** 支付订单类型 */
			intent1.putExtra("orderType", orderType);
			intent1.setClass(context, WalletSetPayPwdActivity.class);
			context.startActivity(intent1);
		}
	}
}
