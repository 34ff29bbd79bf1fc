/*
 * NumberPicker used as a wheel over an adapter's item texts. It exposes the selected index and
 * forwards value changes to one OnWheelChangedListener.
 */
package com.pelrevex.main.utils.address;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.pelrevex.main.utils.address.adapter.ArrayWheelAdapter;

/**
 * 滚轮选择器：显示Adapter中的项，选中项变化时通知监听
 */
public class WheelView extends NumberPicker {
    private OnWheelChangedListener changingListener;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (changingListener != null) {
                    changingListener.onChanged(WheelView.this, oldVal, newVal);
                }
            }
        });
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        // Labels are cleared before the range changes and set again after it, so old labels never
        // pair with the new range. With 3 items, max becomes 2 and the indexes run 0 to 2.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(Math.max(adapter.getItemsCount() - 1, 0));
        // An empty adapter still gets one blank label, since the range 0..0 holds one value.
        setDisplayedValues(adapter.getItemsCount() == 0 ? new String[]{""} : adapter.getItemTexts());
        setValue(0);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // Replaces any earlier listener, since only one is kept.
        changingListener = listener;
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }
}
