/*
 * Callback for MyScrollView scroll moves, giving the new and previous x and y offsets.
 */
package com.pelrevex.main.wallet;

import com.pelrevex.main.utils.widget.MyScrollView;

public interface ScrollViewListener {
    void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy);
}
