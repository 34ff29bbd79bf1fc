/*
 * Displays the activity_goods_details_video layout and holds no state or behaviour beyond
 * onCreate.
 */
package com.pelrevex.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelrevex.main.R;

public class GoodsDetailsVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details_video);
    }
}
