/*
 * Collects feedback text and posts it together with the stored user id. The server's rtnMsg is
 * always shown as a toast, and the screen closes only when rtnType is "Y".
 */
package com.pelrevex.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.pelrevex.main.R;
import com.pelrevex.main.network.AsyncHttpClient;
import com.pelrevex.main.network.AsyncHttpResponseHandler;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.utils.Tools;
import com.pelrevex.main.utils.UrlApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BasicActivity {
    private EditText et_feedback_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
        setBack();
        title_text.setText("意见反馈");
        et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
        findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only the submit button goes further.
        super.onClick(v);
        if (v.getId() != R.id.btn_feedback_submit) {
            return;
        }
        String content = et_feedback_content.getText().toString().trim();
        // The text is trimmed first, so input of only whitespace counts as empty and nothing is
        // sent.
        if (content.isEmpty()) {
            Tools.ShowToastCommon(this, "请输入反馈内容", 1);
            return;
        }
        JSONObject params = new JSONObject();
        // put throws only for a null key or a non-finite number, and neither can occur with these
        // literal keys and string values.
        try {
            params.put("userId", SharedPreference.getString(this, "userId"));
            params.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole JSON object is encoded with Tools.unicodeStr and sent as the key query
        // parameter.
        new AsyncHttpClient().post(UrlApplication.FEEDBACK + "?key=" + Tools.unicodeStr(params.toString()), new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // Here content is the response body, shadowing the typed feedback. A null from
                // dealData is treated as an unreadable response.
                JSONObject jobj = tools.dealData(content);
                if (jobj == null) {
                    Tools.ShowToastCommon(FeedBackActivity.this, getString(R.string.data_null_text), 2);
                    return;
                }
                Tools.ShowToastCommon(FeedBackActivity.this, jobj.optString("rtnMsg"), 0);
                if ("Y".equals(jobj.optString("rtnType"))) {
                    finish();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Tools.ShowToastCommon(FeedBackActivity.this, getString(R.string.network_timeout_back), 2);
            }
        });
    }
}
