package com.pelrevex.main;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.stubs.ShopServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stub server runs in this JVM with its seed data, the app reaches it
 * through the proxy setting, and the main looper is idled while the app's requests come back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start();
        server.reset();
        hostLocalActivities();
    }

    /**
     * The host's part for LocalActivityManager (the category tab embeds activities): Robolectric's
     * ActivityThread has no system context, and its package manager does not answer the SDK
     * sandbox's package name, which launching an embedded activity asks for.
     */
    public static void hostLocalActivities() throws Exception {
        Object thread = Class.forName("android.app.ActivityThread").getMethod("currentActivityThread").invoke(null);
        Field systemContext = thread.getClass().getDeclaredField("mSystemContext");
        systemContext.setAccessible(true);
        Context context = ((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext();
        systemContext.set(thread, context);
        Object manager = context.getPackageManager();
        Field pm = Class.forName("android.app.ApplicationPackageManager").getDeclaredField("mPM");
        pm.setAccessible(true);
        Object robolectric = pm.get(manager);
        if (!Proxy.isProxyClass(robolectric.getClass()) || !(Proxy.getInvocationHandler(robolectric) instanceof SandboxAnswer)) {
            Class<?> type = Class.forName("android.content.pm.IPackageManager");
            pm.set(manager, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new SandboxAnswer(robolectric)));
        }
    }

    private static class SandboxAnswer implements InvocationHandler {
        private final Object delegate;

        SandboxAnswer(Object delegate) {
            this.delegate = delegate;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if ("getSdkSandboxPackageName".equals(method.getName())) {
                return "com.android.sdksandbox";
            }
            try {
                return method.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }

    /**
     * Starts the app and waits until its first tab is shown.
     */
    /** A line of member 1's cart on the server. */
    protected void cartLine(String recId, String goodsId, int quantity) {
        JSONObject line = new JSONObject();
        line.put("recId", recId);
        line.put("userId", "1");
        line.put("goodsId", goodsId);
        line.put("goodsAttrId", "");
        line.put("quantity", quantity);
        server.data.getJSONArray("cart").add(line);
    }

    public static MainActivity startApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home page has loaded its hot list, so that its answers don't come in the middle of the test's steps.
        waitFor(() -> {
            ListView hot = (ListView) find(main.getWindow().getDecorView(), R.id.lv_shouye_show_hotresult);
            return hot != null && hot.getAdapter().getCount() > 1;
        });
        return main;
    }

    /**
     * Opens the screen that the activity started last, as Android would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Taps a view that a person can see; half a second passes first, as the app ignores a second
     * tap within that time.
     */
    public static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(550));
        assertTrue("not shown", view.isShown() && view.isEnabled());
        assertTrue("no size", view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /**
     * The row of a list or grid at this position, once the list has laid it out.
     */
    public static View item(AbsListView list, int position) {
        waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /**
     * Taps the row of a list or grid that shows this text, as a finger would: the row's own
     * listener if it has one, else the list's item listener.
     */
    public static void clickItem(AbsListView list, String text) {
        waitFor(() -> withText(list, text) != null);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (withText(row, text) != null) {
                if (row.hasOnClickListeners()) {
                    click(row);
                } else {
                    int position = list.getFirstVisiblePosition() + i;
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                    shadowOf(Looper.getMainLooper()).idle();
                }
                return;
            }
        }
    }

    /**
     * Taps the row of a list at this position.
     */
    public static void clickItem(AbsListView list, int position) {
        View row = item(list, position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a toast with this text.
     */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Logs in through the login screen, as the user would.
     */
    public static void logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.ev_username, phone);
        type(login, R.id.ev_password, password);
        click(login, R.id.login_btn);
        waitFor(() -> "1".equals(SharedPreference.getString(login, "login")) && phone.equals(SharedPreference.getString(login, "userName")));
    }

    private final java.util.Map<String, java.util.function.Function<JSONObject, Object>> answers = new java.util.HashMap<>();

    /**
     * Puts this answer in place of the endpoint's, until the test ends, and gives the one it had;
     * an answer that throws fails the app's request.
     */
    @SuppressWarnings("unchecked")
    protected java.util.function.Function<JSONObject, Object> answer(String endpoint, java.util.function.Function<JSONObject, Object> answer) throws Exception {
        Field field = ShopServer.class.getDeclaredField("endpoints");
        field.setAccessible(true);
        java.util.function.Function<JSONObject, Object> had = ((java.util.Map<String, java.util.function.Function<JSONObject, Object>>) field.get(server)).put(endpoint, answer);
        answers.putIfAbsent(endpoint, had);
        return had;
    }

    @org.junit.After
    public void restoreAnswers() throws Exception {
        for (java.util.Map.Entry<String, java.util.function.Function<JSONObject, Object>> answer : new java.util.HashMap<>(answers).entrySet()) {
            answer(answer.getKey(), answer.getValue());
        }
    }

    /**
     * Runs the steps while the server holds back its answer to the endpoint, as on a slow network,
     * and then lets the answer come back to the app; gives what the steps gave.
     */
    protected <T> T answerLate(String endpoint, java.util.function.Supplier<T> steps) throws Exception {
        java.util.function.Function<JSONObject, Object> answer = answer(endpoint, null);
        answer(endpoint, p -> {
            try {
                server.wait(500); // the server's handlers run holding its lock: waiting lets the others answer
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            return answer.apply(p);
        });
        T result;
        try {
            result = steps.get();
        } finally {
            answer(endpoint, answer);
        }
        long answered = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > answered);
        return result;
    }

    /**
     * Runs the main looper until the condition holds (the app's requests run on other threads).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting");
    }

    /**
     * The view with this id under the root, also inside embedded activities' windows (which
     * findViewById does not enter).
     */
    public static View find(View root, int id) {
        if (root.getId() == id) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The page a ViewPager shows now.
     */
    public static View currentPage(ViewPager pager) {
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; ; i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
    }

    /**
     * The visible view under the root whose text is this, or null.
     */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the button with this text in the dialog shown last.
     */
    public static void clickInDialog(String text) {
        click(withText(dialogWith(text), text));
    }

    /**
     * The window of the showing dialog that has a view with this text.
     */
    public static View dialogWith(String text) {
        View[] found = new View[1];
        waitFor(() -> {
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && withText(dialog.getWindow().getDecorView(), text) != null) {
                    found[0] = dialog.getWindow().getDecorView();
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The texts of the visible TextViews under the view, in screen order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
