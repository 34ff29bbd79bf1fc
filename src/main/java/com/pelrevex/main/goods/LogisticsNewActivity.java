/*
 * Shows shipment tracking for an order inside a WebView. onCreate binds the views, stores the
 * orderSn extra and calls getUrl, and the back image closes the screen. getUrl reads the carrier
 * name and tracking number from the intent extras. Only when both are present does it build the
 * tracking page address from them, enable scripts and zoom, and load the page, and otherwise the
 * WebView stays blank.
 */
package com.pelrevex.main.goods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.utils.Tools;

public class LogisticsNewActivity extends Activity {
	private WebView logistics_webview;
	private ImageView webview_button;
	private String orderSn,shipping_name,logistics_code;
	private TextView title_text;
	private Tools tools=new Tools();
	private AsyncHttpClient client=new AsyncHttpClient();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logistics);
		logistics_webview=(WebView)findViewById(R.id.logistics_webview);
		webview_button = (ImageView) findViewById(R.id.back_image);
		title_text=(TextView)findViewById(R.id.title_text);
		title_text.setVisibility(View.VISIBLE);
		orderSn=getIntent().getStringExtra("orderSn");
		getUrl(); 
		webview_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 根据快递公司和单号加载物流查询页面
	 */
	public void getUrl(){
		// The title is set even when no page is loaded.
		title_text.setText("物流信息");
		Intent intent = getIntent();
		if(intent!=null){
			String shipping_name=intent.getStringExtra("shipping_name");
			String logistics_code=intent.getStringExtra("logistics_code");
			if(shipping_name!=null&&logistics_code!=null){
				String url1="http://m.kuaidi100.com/index_all.html?type="+shipping_name+"&postid="+logistics_code+"#result";	
				// The settings are applied before loadUrl so that they apply to this page.
				WebSettings webSettings = logistics_webview.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDefaultTextEncodingName("utf-8");
				webSettings.setSupportZoom(true);
			    webSettings.setBuiltInZoomControls(true);
			    webSettings.setLoadsImagesAutomatically(true);
			    logistics_webview.loadUrl(url1);
			}
		}
	}
}
