/*
 * FragmentActivity base that only gives subclasses their own Tools instance.
 */
package com.pelrevex.main.utils;

import android.support.v4.app.FragmentActivity;

/**
 * 带support Fragment的页面基类
 */
public class BasicFragmentActivity extends FragmentActivity {
    public Tools tools = new Tools();
}
