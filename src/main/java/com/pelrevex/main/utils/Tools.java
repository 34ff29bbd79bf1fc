/*
 * Helpers used across pages: toasts, navigation, URL-encoding of JSON request parameters and
 * unwrapping of server responses. It also provides a double-click guard, HTML wrapping, a numeric
 * check and salt generation. isFastDoubleClick keeps its last time per Tools object, so the guard
 * only applies across calls on one reused instance.
 */
package com.pelrevex.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

/**
 * 工具类：提示、页面跳转、请求参数编码、返回数据解析
 */
public class Tools {
    private long lastClickTime;

    public static void ShowToastCommon(Context context, String msg, int duration) {
        // Any duration other than LENGTH_LONG is shown as LENGTH_SHORT.
        Toast.makeText(context, msg, duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void ShowToastCommon(Context context, int resId, int duration) {
        ShowToastCommon(context, context.getString(resId), duration);
    }

    /**
     * 请求参数（json）编码成url中key的值，服务端解码
     */
    public static String unicodeStr(String json) {
        try {
            // For example, {"a":1} becomes %7B%22a%22%3A1%7D.
            return URLEncoder.encode(json, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return json;
        }
    }

    public String encrypt(String json) {
        return unicodeStr(json);
    }

    /**
     * 对返回数据进行截串操作（取出value并去掉首尾字符后解析）
     */
    public JSONObject dealData(String content) {
        JSONObject object = null;
        if (content != null && !"".equals(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // The outer object's value string is cut by one character at each end and then
                // parsed again. A missing or too-short value makes SubString throw, and the catch
                // turns that into a null result.
                object = new JSONObject(SubString(jsonObject.optString("value")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public String SubString(String data) {
        // Needs at least two characters; shorter input makes substring throw
        // StringIndexOutOfBoundsException.
        return data.substring(1, data.length() - 1);
    }

    /**
     * 跳转并关闭当前页面
     */
    public static void JumpToNextActivity(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
        activity.finish();
    }

    /**
     * 跳转，不关闭当前页面
     */
    public static void JumpToNextActivityNot(Activity activity, Class<?> cls) {
        activity.startActivity(new Intent(activity, cls));
    }

    /**
     * 防止连续点击（同一次点击中多次判断不算连续点击）
     */
    public boolean isFastDoubleClick() {
        long time = SystemClock.uptimeMillis();
        long interval = time - lastClickTime;
        // Checks at 1000 and 1300 ms give 300, so the result is true and lastClickTime stays 1000.
        // A check at 1600 gives 600, returns false and records 1600. An interval of 0, meaning a
        // second check within the same click, does not count as fast.
        if (0 < interval && interval < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public String drawHtml(String content) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "<style>img{max-width:100%;height:auto;}</style></head><body>" + content + "</body></html>";
    }

    /**
     * 判断输入的内容是不是数字类型
     */
    public static boolean checkType(String str) {
        // Accepts digits with an optional fractional part: 12 and 3.5 pass, while -1, .5 and 1.
        // fail.
        return str != null && str.matches("\\d+(\\.\\d+)?");
    }

    /**
     * 注册用的随机盐
     */
    public String getEcsalt() {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            // Six characters, each drawn from 26 lowercase letters and 10 digits.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
