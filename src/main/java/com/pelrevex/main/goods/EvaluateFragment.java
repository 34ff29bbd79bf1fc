package com.pelrevex.main.goods;

import android.support.v4.app.Fragment;

/**
 * 商品评价页（商品详情中只声明，没有页面创建它）
 */
public class EvaluateFragment extends Fragment {
}
