/*
 * Callback that a WheelView sends with the previous and new selected index.
 */
package com.pelrevex.main.utils.address;

/**
 * 滚轮选中项变化的监听
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
