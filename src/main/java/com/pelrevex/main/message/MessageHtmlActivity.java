/*
 * Shows one notice's detail page in a WebView. onCreate reads the stored user id, then initView
 * wires the title bar and takes nId, nTitle and unStatus from the launching intent. Only when both
 * nId and nTitle are present does it set the title and call initData, which builds the detail URL
 * from those values and loads it with JavaScript and zoom enabled.
 */
package com.pelrevex.main.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrevex.main.R;
import com.pelrevex.main.utils.LogUtils;
import com.pelrevex.main.utils.SharedPreference;

public class MessageHtmlActivity extends Activity implements View.OnClickListener{
	private ImageView back_image;
	private TextView title_text;
	private ImageView btn_iv_text;
	private WebView message_webview;
	private String nId;
	private String nTitle;
	private String unStatus;
	private String userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_html);
		// Must be read before initView, because initView may call initData, which puts userId into
		// the URL.
		userId=SharedPreference.getString(MessageHtmlActivity.this,"userId");
		initView();
	}

	private void initView() {
		back_image=(ImageView) findViewById(R.id.back_image);
		back_image.setOnClickListener(this);
		title_text=(TextView) findViewById(R.id.title_text);
		btn_iv_text=(ImageView) findViewById(R.id.btn_iv_text);
		btn_iv_text.setVisibility(View.INVISIBLE);
		message_webview=(WebView) findViewById(R.id.message_webview);
		Intent intent=this.getIntent();
		if(null != intent){
			nId=intent.getStringExtra("nId");
			nTitle=intent.getStringExtra("nTitle");
			unStatus=intent.getStringExtra("unStatus");
			// If either extra is missing, no page is loaded and the title keeps its layout text.
			// unStatus is not checked, and a null value is concatenated as the text "null".
			if(null != nId && null != nTitle){
				title_text.setText(nTitle);
				initData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			finish();
			break;

		default:
			break;
		}
	}
	private void initData() {
    	LogUtils.e("nId"+nId);
        // The query carries the notice id, the stored user id and the read status passed in by the
        // list screen.
        String detailHtml="http://www.app.example:8088/jlwApi/tdd_memberedit/getNoticeDetail.html?id="+nId+"&userid="+userId+"&unStatus="+unStatus;
        WebSettings settings = message_webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadsImagesAutomatically(true);
        message_webview.loadUrl(detailHtml);
    }
}
