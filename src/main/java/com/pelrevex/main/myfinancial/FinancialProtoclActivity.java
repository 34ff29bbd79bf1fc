/*
 * Shows an investment agreement, passed in as an HTML string under the intent extra
 * "financialProtocl", in a WebView with JavaScript on and file access off.
 */
package com.pelrevex.main.myfinancial;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelrevex.main.R;
import com.pelrevex.main.utils.BasicActivity;

/**
 * 金联专享投资协议
 * */
public class FinancialProtoclActivity extends BasicActivity {

	private String protocol;
	private WebView webView;
	private String encoding = "UTF-8";
	private String mimeType = "text/html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financial_protocol);
		// Read before initView, because initView loads this string into the WebView.
		protocol = getIntent().getStringExtra("financialProtocl");
		webView = (WebView) findViewById(R.id.webview);
		initView();
	}
	
	@Override
	public void initView(){
		super.initView();
		title_text.setText("金联专享投资协议");
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(false);
		// The HTML is rendered straight from the string with no base URL, and "about:blank" is
		// recorded as its history entry.
		webView.loadDataWithBaseURL(null, protocol, mimeType, encoding, "about:blank");
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			overridePendingTransition(R.anim.push_right_out,R.anim.push_right_in);
			break;
		default:
			break;
		}
	}
}
