/*
 * Shows a carousel ad page in a WebView, taking the title from the "name" extra and the address
 * from "url".
 */
package com.pelrevex.main.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelrevex.main.R;
import com.pelrevex.main.utils.BasicActivity;

/**
 * 首页轮播广告的网页
 */
public class LunBoWebViewActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lun_bo_web_view);
        initView();
        setBack();
        title_text.setText(getIntent().getStringExtra("name"));
        WebView webView = (WebView) findViewById(R.id.wv_lun_bo);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
