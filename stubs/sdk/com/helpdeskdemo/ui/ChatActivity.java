package com.helpdeskdemo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Easemob helpdesk's chat screen: the customer-service chat cannot be had here, so
 * the screen only says so.
 */
public class ChatActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(40, 40, 40, 40);
        text.setText("在线客服暂不可用");
        setContentView(text);
    }
}
