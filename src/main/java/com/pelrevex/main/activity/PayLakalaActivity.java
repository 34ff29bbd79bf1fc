/*
 * Shows a payment page in a WebView for one order, passing the order id and amount from the
 * launching Intent as a key query parameter. MyWebViewClient keeps every navigation inside the
 * WebView. When it reaches either site root address, it opens the order list on its third tab and
 * closes this screen.
 */
package com.pelrevex.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.Tools;

/**
 * 拉卡拉支付
 */
public class PayLakalaActivity extends BasicActivity implements View.OnClickListener{
	private TextView title_text;
	private WebView webView;
	private String commit = "";//key
	private String orderId = "";//key
	/**
	 * Defaults to 0 when the Intent has no money extra.
	 */
	private double money;//key
	public Tools tools = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_lakala);

		money = getIntent().getDoubleExtra("money", 0);
		orderId = getIntent().getStringExtra("orderId");
		setListener();
	}
	
	/************************ 添加监听器 ************************/
	private void setListener() {
		findViewById(R.id.back_image).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		title_text =(TextView)findViewById(R.id.title_text);
		title_text.setText("拉卡拉支付");
		webView.getSettings().setJavaScriptEnabled(true);
		// Built by plain concatenation. orderId goes in unquoted and becomes "null" when the extra
		// is missing, and money prints through Double, so 12 becomes 12.0. The whole string is
		// appended to the query as is.
		commit = "{\"merOrderId\":"+orderId+",\"tranAmt\":"+money+",\"payType\":6,\"orderType\":0,\"reqType\":\"APP\"}";
		Log.i("TAG", "setListener: http://www.mall-site-cn.example:8088/shopApi/tdd_order/orderPayment.html?key="+commit);
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl("http://www.mall-site-cn.example:8088/shopApi/tdd_order/orderPayment.html?key="+commit);
	}


	/************************ 点击监听事件 ************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
		}

	}


	/**
	 * 重写WebViewClient
	 *
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("TAG", "shouldOverrideUrlLoading: "+url);
			// Example: a redirect to either root address opens OrderTabActivity with intentStatus
			// 2, the 待发货 tab, and then finishes this activity.
			if("http://www.mall-site.example/".equals(url) || "http://www.mall-site-cn.example/".equals(url)){
				Intent intent = new Intent(PayLakalaActivity.this, OrderTabActivity.class);
				intent.putExtra("intentStatus", 2);
				startActivity(intent);
				finish();
			}
			// Loading the URL here and returning true keeps every link in this WebView instead of
			// handing it to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}

}
