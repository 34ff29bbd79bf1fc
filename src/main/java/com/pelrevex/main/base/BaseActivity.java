/*
 * Abstract base that locks screens to portrait, makes the status bar translucent, hides the soft
 * keyboard on touches and builds a shared loading dialog. Subclasses supply getExras, findView and
 * setListener, which onCreate calls in that order.
 */
package com.pelrevex.main.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pelrevex.main.R;

public abstract class BaseActivity extends Activity {
	
	protected abstract void getExras();
	protected abstract void  findView();
	protected abstract void  setListener();
	public Dialog dialog;
	private TextView dlgMsg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//强制为竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// The three hooks run before super.onCreate, so they execute before the superclass has
		// finished creating the activity.
		getExras();
		findView();
		setListener();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret;
		// When a view has focus, the touch only hides the keyboard and returns that result instead
		// of reaching the superclass.
		if(this.getCurrentFocus()!=null)
		{
			InputMethodManager mInputMethodManager = (InputMethodManager)this.getSystemService(
			Context.INPUT_METHOD_SERVICE);
			ret = mInputMethodManager
			.hideSoftInputFromWindow(this.getCurrentFocus()
			.getWindowToken(), 0);
		}
		else
		{
			ret = super.onTouchEvent(event);
		}
		return ret;
	}
	
	protected void setTitle(String title)
	{
		TextView titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText(title);
	}

	public void onBackActivity(View v)
	{
		finish();
	}
	
	public Dialog createDialog(String msg, boolean cancel) {
		// An existing dialog is reused only when msg is non-empty; a null or empty msg always
		// builds a new dialog and leaves its text as the layout's. The cancel flag is applied only
		// when building, so createDialog("Loading", true) followed by createDialog("Saving",
		// false) keeps touch-outside cancelling on.
		if (dialog != null && msg != null && !msg.isEmpty()) {
			dlgMsg.setText(msg);
		} else {
			dialog = new Dialog(this, R.style.mydialog);
			View view = LayoutInflater.from(this)
						.inflate(R.layout.loading, null);
			dlgMsg = (TextView) view.findViewById(R.id.dlg_msg_text);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(cancel);
		}
		return dialog;
	}
}
