/*
 * Starts and closes activities with paired slide animations: forward navigation uses the push-left
 * pair and closing uses the push-right pair.
 */
package com.pelrevex.main.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelrevex.main.R;

/**
 * 带动画的页面跳转和关闭
 */
public class ActivityAnim {

    public static void intentActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
        // Called right after startActivity, and after finish below, so the transition applies to
        // that change.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void finshActivity(Activity activity) {
        activity.finish();
        activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
