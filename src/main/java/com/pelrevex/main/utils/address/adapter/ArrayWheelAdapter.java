/*
 * Holds an array of items by reference and gives a WheelView its length and the text of each item.
 */
package com.pelrevex.main.utils.address.adapter;

import android.content.Context;

/**
 * 滚轮的数据：一组对象，显示它们的文字
 */
public class ArrayWheelAdapter<T> {
    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String[] getItemTexts() {
        String[] texts = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            // String.valueOf renders a null item as the text null.
            texts[i] = String.valueOf(items[i]);
        }
        return texts;
    }
}
