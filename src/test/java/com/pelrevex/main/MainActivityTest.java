/*
 * Tests the main screen: its home content and prices, switching between every tab, leaving the
 * home before a slow answer arrives, and that screens opened offline unregister their broadcast
 * receivers when destroyed.
 */
package com.pelrevex.main;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.pelrevex.main.activity.AddressManageActivity;
import com.pelrevex.main.amountmanage.AmountApplyActivity;
import com.pelrevex.main.person.AboutActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Test
    public void homeTabShowsTheServersNewGoodsWithPricesAndEveryTabIsReachable() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View root = controller.get().getWindow().getDecorView();
        waitFor(() -> texts(root).contains("纯棉四件套"));
        List<String> texts = texts(root);
        // The texts go in as the failure message, so a failing check shows what was on screen.
        assertTrue(texts.toString(), texts.contains("章丘大葱礼盒") && texts.contains("￥39.90"));
        assertTrue(texts.toString(), texts.contains("￥299.00"));
        // every tab is reachable from every other, the home tab again after leaving it
        for (int tab : new int[]{R.id.tab_cart, R.id.tab_home, R.id.tab_category, R.id.tab_me, R.id.tab_home, R.id.tab_news, R.id.tab_cart}) {
            click(controller.get(), tab);
            assertTrue(controller.get().findViewById(tab).isSelected());
        }
        // After the tab cycle, the home content must be shown again.
        click(controller.get(), R.id.tab_home);
        waitFor(() -> texts(root).contains("纯棉四件套"));
    }

    @Test
    public void theHomeLeftBeforeItsAnswersLetsThemGo() throws Exception {
        // The activity is built and torn down inside the answerLate callback, so it is destroyed
        // while the icon request is still unanswered.
        answerLate("tdd_icon/getIconSortByType", () -> {
            ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
            // Waiting for the hot list shows the home content was built before teardown starts.
            waitFor(() -> find(left.get().getWindow().getDecorView(), R.id.lv_shouye_show_hotresult) != null);
            return left.pause().stop().destroy();
        });
    }

    @Test
    public void screensOpenedOfflineLetGoOfTheNetworkWatchWhenClosed() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, and the address request fails.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        answer("tdd_address/getAllByTddAddress", p -> {
            throw new IllegalStateException("offline");
        });
        // Receivers are counted before the screens run; each screen is fully built and destroyed,
        // so any receiver a screen registers must be gone afterwards for the counts to match.
        int watching = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        for (Class<? extends android.app.Activity> screen : java.util.Arrays.asList(AddressManageActivity.class, AboutActivity.class, AmountApplyActivity.class)) {
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
        }
        assertEquals(watching, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }
}
