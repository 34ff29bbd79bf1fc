/*
 * Fragment base that gives subclasses a Tools instance and a default page size of 10.
 */
package com.pelrevex.main.utils;

import android.support.v4.app.Fragment;

/**
 * support Fragment基类
 */
public class BasicFragment extends Fragment {
    public Tools tools = new Tools();
    public int pageSize = 10;
}
