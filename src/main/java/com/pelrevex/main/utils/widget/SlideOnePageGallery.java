/*
 * A Gallery whose flings always move exactly one item, whatever their speed, by turning each fling
 * into a single left or right key press.
 */
package com.pelrevex.main.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 一次只滑动一页的Gallery
 */
public class SlideOnePageGallery extends Gallery {

    public SlideOnePageGallery(Context context) {
        super(context);
    }

    public SlideOnePageGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // velocityX > 0 means the finger moved right, which shows the previous item; returning
        // true keeps Gallery's own multi-item fling from running.
        onKeyDown(velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }
}
