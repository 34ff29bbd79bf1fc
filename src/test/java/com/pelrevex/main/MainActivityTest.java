/*
 * Checks that MainActivity's home tab shows goods and prices fetched from `server.data`, and that
 * every bottom tab can be reached from the others.
 */
package com.pelrevex.main;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

    @Test
    public void homeTabShowsTheServersNewGoodsWithPricesAndEveryTabIsReachable() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        waitFor(() -> texts(root).contains("纯棉四件套"));
        List<String> texts = texts(root);
        assertTrue(texts.toString(), texts.contains("章丘大葱礼盒") && texts.contains("￥39.90"));
        assertTrue(texts.toString(), texts.contains("￥299.00"));
        // every tab is reachable from every other, the home tab again after leaving it
        for (int tab : new int[]{R.id.tab_cart, R.id.tab_home, R.id.tab_category, R.id.tab_me, R.id.tab_home, R.id.tab_news, R.id.tab_cart}) {
            click(controller.get(), tab);
            // After each click the clicked tab must be selected, including home entered a second
            // time.
            assertTrue(controller.get().findViewById(tab).isSelected());
        }
        // Coming back to home from the cart must show the home goods again.
        click(controller.get(), R.id.tab_home);
        waitFor(() -> texts(root).contains("纯棉四件套"));
    }
}
