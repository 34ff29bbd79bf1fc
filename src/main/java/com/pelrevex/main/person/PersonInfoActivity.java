/*
 * Shows the signed-in user's profile from SharedPreference keys: head image, user name, phone,
 * gender, birthday and email. Everything is filled once in onCreate, so values saved elsewhere
 * later appear only when the screen is created again.
 */
package com.pelrevex.main.person;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelrevex.main.R;
import com.pelrevex.main.utils.BasicActivity;
import com.pelrevex.main.utils.ImageLoaderUtils;
import com.pelrevex.main.utils.SharedPreference;

/**
 * 个人信息：头像、用户名、手机号、性别、生日、邮箱（登录和个人中心保存的资料）
 */
public class PersonInfoActivity extends BasicActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        initView();
        // initView must run before this line and the next, because setBack and title_text rely on
        // the views it looks up.
        setBack();
        title_text.setText("个人信息");
        // The image uses the shared goods display options, so a missing or failed image shows the
        // default image.
        ImageLoader.getInstance().displayImage(SharedPreference.getString(this, "headImage"),
                (ImageView) findViewById(R.id.iv_person_info_head), ImageLoaderUtils.getGoodsOptions());
        ((TextView) findViewById(R.id.tv_person_info_name)).setText(SharedPreference.getString(this, "userName"));
        ((TextView) findViewById(R.id.tv_person_info_phone)).setText(SharedPreference.getString(this, "phoneMob"));
        ((TextView) findViewById(R.id.tv_person_info_gender)).setText("2".equals(SharedPreference.getString(this, "gender")) ? "女" : "男");
        ((TextView) findViewById(R.id.tv_person_info_birthday)).setText(SharedPreference.getString(this, "birthday"));
        ((TextView) findViewById(R.id.tv_person_info_email)).setText(SharedPreference.getString(this, "email"));
    }
}
