/*
 * Lets the user pick one of four payment methods (Alipay, WeChat, wallet, 金运通) and reports the
 * choice by writing it to the private SharedPreferences file "Text" rather than returning it in an
 * Intent. init wires every radio button and both buttons to onClick. Tapping a radio goes through
 * clearExcept so that only one method stays checked, and its code is recorded in index. The
 * confirm button hands index to payByType, while the cancel button writes directly; both store
 * index and an isPayCancel flag ("1" for confirm, "0" for cancel) and then finish. A
 * financialBuyFlag extra hides Alipay and WeChat and preselects the wallet.
 */
package com.pelrevex.main.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.pelrevex.main.R;
import com.pelrevex.main.payment.PaymentCallback;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.LogUtils;

import java.util.ArrayList;

/**
 * 选择支付方式
 */
public class OrderPayTypeActivity extends BasicActivity implements View.OnClickListener {

	private RelativeLayout milldle_layout1 = null;
	private RadioButton mode_pop_icon_radio1 = null;
	private View view_line1 = null;

	private RelativeLayout milldle_layout_wechat = null; //微信
	private RadioButton mode_pop_icon_radio_wechat = null;
	private View view_line2 = null;

	private RadioButton mode_pop_icon_radio_wallet = null; //钱包
	private RelativeLayout milldle_layout_alipay = null;   //支付宝
	private RadioButton mode_pop_icon_radio_alipay = null;
	private RadioButton mode_pop_icon_radio_jyt = null;    //金运通

	private Button btn_cancel = null;
	private Button btn_update = null;
	
	/**
	 * Written to isPayCancel on each exit; onClick sets it just before writing, so the stored
	 * value matches the button that was pressed.
	 */
	private String payCancel = "0";//订单待支付状态---------0:未支付；1:去支付
	/**
	 * Method code saved under the key index. It starts at 1 (Alipay), though init checks no radio
	 * for that default, and it becomes 0 in financial-purchase mode.
	 */
	private int index = 1;//0为钱包，1为支付宝，2为微信，5为金运通
	/**
	 * Filled in init in the order Alipay, wallet, 金运通, WeChat; clearExcept walks it to uncheck all
	 * but the tapped button.
	 */
	private ArrayList<Checkable> checkGroup = new ArrayList<>();
	
	/**
	 * Null when the launching Intent carries no such extra; every check compares it against the
	 * literal "financialBuyFlag" with a null guard first.
	 */
	private String financialBuyFlag = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_select_layout);
		init();
	}
	
	private void init(){
		this.financialBuyFlag = this.getIntent().getStringExtra("financialBuyFlag");
		milldle_layout_alipay = (RelativeLayout) this.findViewById(R.id.milldle_layout_alipay);//支付宝
		milldle_layout_wechat = (RelativeLayout) this.findViewById(R.id.milldle_layout_wechat);//微信
		// Only the row layouts are hidden, so their radio buttons still sit in checkGroup and
		// clearExcept still unchecks them.
		if(this.financialBuyFlag != null && this.financialBuyFlag.equals("financialBuyFlag")){//理财购买不支持支付宝和微信支付
			milldle_layout_alipay.setVisibility(View.GONE);
			milldle_layout_wechat.setVisibility(View.GONE);
		}
		mode_pop_icon_radio_alipay = (RadioButton) findViewById(R.id.mode_pop_icon_radio_alipay);//支付宝
		mode_pop_icon_radio_alipay.setOnClickListener(this);
		
		mode_pop_icon_radio_wallet = (RadioButton) findViewById(R.id.mode_pop_icon_radio_wallet);//钱包
		mode_pop_icon_radio_wallet.setOnClickListener(this);
		
		mode_pop_icon_radio_jyt = (RadioButton) findViewById(R.id.mode_pop_icon_radio_jyt);//金运通
		mode_pop_icon_radio_jyt.setOnClickListener(this);
		
		mode_pop_icon_radio_wechat = (RadioButton) findViewById(R.id.mode_pop_icon_radio_wechat);//微信
		mode_pop_icon_radio_wechat.setOnClickListener(this);

		checkGroup.add(mode_pop_icon_radio_alipay);
		checkGroup.add(mode_pop_icon_radio_wallet);
		checkGroup.add(mode_pop_icon_radio_jyt);
		checkGroup.add(mode_pop_icon_radio_wechat);
		// Must run after checkGroup is filled, otherwise clearExcept would have nothing to
		// uncheck; setting index to 0 here matches the checked wallet radio.
		if(this.financialBuyFlag != null && this.financialBuyFlag.equals("financialBuyFlag")){//理财购买默认选中钱包
			index = 0;
			clearExcept(mode_pop_icon_radio_wallet);
		}

		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
		btn_update = (Button) this.findViewById(R.id.btn_update);
		btn_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_cancel:
				payCancel = "0";
				// Uses the same file and keys as payByType, so the file holds the values from the
				// last exit; cancel still stores the currently selected index.
				SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putInt("index", index);
				edit.putString("isPayCancel", payCancel);
				if(this.financialBuyFlag != null && this.financialBuyFlag.equals("financialBuyFlag")){
					// commit writes synchronously and returns whether it succeeded; the result
					// code is set only on success, and finish runs either way.
					boolean result = edit.commit();
					if(result){
						OrderPayTypeActivity.this.setResult(RESULT_CANCELED);
					}
				}else{
					boolean result = edit.commit();
					if(result){
						OrderPayTypeActivity.this.setResult(RESULT_CANCELED);
					}
				}
				
				
				OrderPayTypeActivity.this.finish();
				break;
			case R.id.btn_update:
				payCancel = "1";
				payByType(index);
				break;
			default:
				// Only the four radio buttons reach here, since the two buttons are matched by the
				// earlier cases. Example: tapping WeChat unchecks Alipay, wallet and 金运通, checks
				// WeChat, and sets index to 2.
				if(v instanceof Checkable){
					clearExcept((Checkable) v);
					switch (v.getId()){
						case R.id.mode_pop_icon_radio_alipay://支付宝
							LogUtils.e("支付宝");
							index = 1;
							break;
						case R.id.mode_pop_icon_radio_wechat://微信支付
							LogUtils.e("微信");
							index = 2;
							break;
						case R.id.mode_pop_icon_radio_wallet://账户余额
							LogUtils.e("钱包");
							index = 0;
							break;
						case R.id.mode_pop_icon_radio_jyt://金运通
							LogUtils.e("金运通");
							index = 5;
							break;
					}
				}
				break;
		}
	}

	/**
	 * 保存所选支付方式并关闭选择界面
	 * @param type
	 */
	private void payByType(int type){
		// index only ever holds 0, 1, 2 or 5, so one of these cases always matches; any other
		// value would close nothing and save nothing.
		switch(type){
			case 0:
			case 1:
			case 2:
			case 5:
				OrderPayTypeActivity.this.finish();
				SharedPreferences preferences = getSharedPreferences("Text", MODE_PRIVATE);
				SharedPreferences.Editor edit = preferences.edit();
				edit.putInt("index", index);
				edit.putString("isPayCancel", payCancel);
				if(this.financialBuyFlag != null && this.financialBuyFlag.equals("financialBuyFlag")){
					boolean result = edit.commit();
					if(result){
						OrderPayTypeActivity.this.setResult(RESULT_CANCELED);
					}
				}else{
					boolean result = edit.commit();
					if(result){
						OrderPayTypeActivity.this.setResult(RESULT_CANCELED);
					}
				}
				
				// All three callback methods are empty, so no payment outcome is handled here.
				paymentCallback = new PaymentCallback() {//支付过程回调
					
					@Override
					public void paySuccess() {
					
					}
					
					@Override
					public void payFailed() {
					
					}
					
					@Override
					public void payCancel() {
					
					}
				};
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 点击时根据选中状态设置选中、非选中的效果
	 * @param checkable
	 */
	private void clearExcept(Checkable checkable) {
		// Compares by reference, so the checked state follows the exact view passed in; if that
		// view is not in the list, every item ends up unchecked.
		for (int i = 0; i < checkGroup.size(); i++) {
			if (checkGroup.get(i) == checkable) {
				checkable.setChecked(true);
			} else {
				checkGroup.get(i).setChecked(false);
			}
		}
	}
}
