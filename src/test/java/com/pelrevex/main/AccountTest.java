/*
 * End-to-end Robolectric tests of account features: registration, login and logout, settings,
 * password recovery, login and pay password changes, real-name verification and the me tab. Each
 * test drives real screens through AppTestCase helpers against the stub server running in this
 * JVM, and reads or edits the server's data directly to get SMS codes, check stored user fields
 * and force failures. next builds each screen from the intent the previous one started, so the
 * steps run in the order a user would take them. Most server replies are checked through toast
 * texts, and waitFor idles the main looper until an asynchronous answer arrives.
 */
package com.pelrevex.main;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.helpdeskdemo.ui.ChatActivity;
import com.pelrevex.main.activity.FeedBackActivity;
import com.pelrevex.main.activity.LoginActivity;
import com.pelrevex.main.activity.RegisterActivity;
import com.pelrevex.main.activity.SettingActivity;
import com.pelrevex.main.person.EditPasswordActivity;
import com.pelrevex.main.person.FindPasswordActivity;
import com.pelrevex.main.person.ModifyActivity;
import com.pelrevex.main.person.PersonInfoActivity;
import com.pelrevex.main.person.ResetLoginPasswordActivity;
import com.pelrevex.main.person.ResetPasswordActivity;
import com.pelrevex.main.person.ResetPasswordCodeActivity;
import com.pelrevex.main.person.SecuritySettingActivity;
import com.pelrevex.main.person.UserAuthActivity;
import com.pelrevex.main.utils.SharedPreference;
import com.pelrevex.main.wallet.WalletSetPayPwdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestCase {

    private String code(String phone, String type) {
        // Reads the code the stub server stored for a phone and code type, keyed as phone/type;
        // these tests use type 1 for registration and type 2 for password and pay password resets.
        return server.data.getJSONObject("codes").getString(phone + "/" + type);
    }

    private String user(String id, String field) {
        // Looks users up by position, not by id: id 2 reads the array's second entry. This means
        // it still finds that entry after its userId field has been changed, as the pay password
        // test does.
        return server.data.getJSONArray("users").getJSONObject(Integer.parseInt(id) - 1).getString(field);
    }

    /** The me tab of a freshly started app, logged in as the seeded member 1. */
    private MainActivity meTab() {
        // Logs in before the app starts, so MainActivity opens as member 1, then waits for the
        // home hot list so that home's loading is done before the tab switch.
        logIn("13800000001", "abc123");
        MainActivity main = startApp();
        waitFor(() -> ((ListView) main.findViewById(R.id.lv_shouye_show_hotresult)).getCount() > 1);
        click(main, R.id.tab_me);
        return main;
    }

    @Test
    public void registerFromTheMeTabThenLogIn() {
        MainActivity main = startApp();
        click(main, R.id.tab_me);
        click(main, R.id.text_user_Register);
        RegisterActivity register = next(main);
        type(register, R.id.et_phone, "13900000009");
        // Asking for a code makes the stub server store it, and code() reads it back in place of
        // an SMS.
        click(register, R.id.get_captcha_btn);
        waitForToast("验证码已发送");
        type(register, R.id.et_captcha, code("13900000009", "1"));
        type(register, R.id.et_password, "secret88");
        click(register, R.id.register_now_btn);
        waitForToast("注册成功");
        // The title bar's text button leads from registration to the login screen.
        click(register, R.id.btn_tv_text);
        assertEquals(LoginActivity.class, next(register).getClass());
        // logIn waits until the stored login flag and user name match, so this passes only if the
        // server really created the account.
        logIn("13900000009", "secret88");
        assertEquals("13900000009", SharedPreference.getString(register, "userName"));
    }

    @Test
    public void aTakenPhoneOrAWrongCodeIsRefused() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, "13800000002");
        click(register, R.id.get_captcha_btn);
        waitForToast("验证码已发送");
        type(register, R.id.et_captcha, code("13800000002", "1"));
        type(register, R.id.et_password, "secret88");
        // The phone already belongs to a seeded member, so it is refused even with a valid code.
        click(register, R.id.register_now_btn);
        waitForToast("该手机号已注册");
        // A new phone submitted with the code sent to a different phone fails the code check,
        // which shows that codes are matched per phone.
        type(register, R.id.et_phone, "13900000010");
        click(register, R.id.register_now_btn);
        waitForToast("验证码错误");
    }

    @Test
    public void logInFromTheMeTabKeepsTheProfileAndAWrongPasswordIsRefused() {
        MainActivity main = startApp();
        click(main, R.id.tab_me);
        click(main, R.id.text_user_info);
        LoginActivity login = next(main);
        type(login, R.id.ev_username, "13800000001");
        type(login, R.id.ev_password, "wrong99");
        click(login, R.id.login_btn);
        waitForToast("用户名或密码错误");
        // A refused login must leave the login flag at any value other than 1.
        assertNotEquals("1", SharedPreference.getString(login, "login"));
        type(login, R.id.ev_password, "abc123");
        click(login, R.id.login_btn);
        // A successful login closes the screen; the email stored afterwards shows that the profile
        // was fetched and saved as part of login.
        waitFor(() -> login.isFinishing());
        assertEquals("1", SharedPreference.getString(login, "login"));
        assertEquals("zhang@shop.example", SharedPreference.getString(login, "email"));
    }

    @Test
    public void settingsLogOutAndReturnHome() {
        MainActivity main = meTab();
        click(main, R.id.btn_user_setting);
        SettingActivity setting = next(main);
        // Here bt_person_back acts as log-out: it sets the login flag to 0, empties the user id
        // and starts the main screen.
        click(setting, R.id.bt_person_back);
        assertEquals("0", SharedPreference.getString(setting, "login"));
        assertEquals("", SharedPreference.getString(setting, "userId"));
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsCheckTheVersionClearTheCacheSendFeedbackAndOpenTheService() throws Exception {
        MainActivity main = meTab();
        click(main, R.id.btn_user_setting);
        SettingActivity setting = next(main);
        click(setting, R.id.check_version_layout);
        waitForToast("已是最新版本");
        // With the seeded version the app says it is up to date; raising the server's version_num
        // to 2 makes the next check show an update dialog, which the test declines.
        server.data.getJSONArray("versions").getJSONObject(0).put("version_num", "2");
        click(setting, R.id.check_version_layout);
        clickInDialog("以后再说");
        // A file placed in the cache directory beforehand proves that clearing the cache deletes
        // real files and does more than show a toast.
        java.io.File cached = new java.io.File(setting.getCacheDir(), "old.tmp");
        assertTrue(cached.createNewFile());
        click(setting, R.id.remove_cache_layout);
        clickInDialog("确定");
        waitForToast("删除成功");
        assertTrue(!cached.exists());
        click(setting, R.id.online_service_layout);
        // Only the intent for ChatActivity is checked; the chat screen itself is never started.
        assertEquals(ChatActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        click(setting, R.id.feedeback_layout);
        FeedBackActivity feedback = next(setting);
        type(feedback, R.id.et_feedback_content, "希望增加更多特产");
        click(feedback, R.id.btn_feedback_submit);
        waitForToast("感谢您的反馈");
        // The feedback is checked where the server stored it, as the first advice entry.
        assertEquals("希望增加更多特产", server.data.getJSONArray("advices").getJSONObject(0).getString("content"));
    }

    @Test
    public void forgotPasswordResetsItBySmsCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_find_pwd);
        FindPasswordActivity find = next(login);
        type(find, R.id.et_phone, "13800000002");
        click(find, R.id.get_captcha_btn);
        waitForToast("验证码已发送");
        type(find, R.id.et_captcha, code("13800000002", "2"));
        click(find, R.id.register_now_btn);
        waitFor(() -> shadowOf(find).peekNextStartedActivity() != null);
        ResetLoginPasswordActivity reset = next(find);
        type(reset, R.id.set_new_password, "newpass1");
        type(reset, R.id.set_new1_password, "newpass1");
        // a code no longer valid is refused, and the screen stays
        String sent = code("13800000002", "2");
        server.data.getJSONObject("codes").put("13800000002/2", "expired");
        click(reset, R.id.set_pass);
        waitForToast("重置登录密码失败");
        assertFalse(reset.isFinishing());
        server.data.getJSONObject("codes").put("13800000002/2", sent);
        click(reset, R.id.set_pass);
        waitForToast("重置登录密码成功");
        // Logging in with the new password proves that the server stored it.
        logIn("13800000002", "newpass1");
    }

    @Test
    public void changeTheLoginPasswordAndReadAboutUsFromSecuritySettings() {
        logIn("13800000001", "abc123");
        SecuritySettingActivity security = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        click(security, R.id.edit_pwd_layout);
        EditPasswordActivity edit = next(security);
        // The new password is typed the same twice, so only the wrong old password can cause the
        // refusal.
        type(edit, R.id.et_old_password, "wrong11");
        type(edit, R.id.et_password, "changed2");
        type(edit, R.id.et_check_password, "changed2");
        click(edit, R.id.register_now_btn);
        waitForToast("密码不正确");
        type(edit, R.id.et_old_password, "abc123");
        click(edit, R.id.register_now_btn);
        waitForToast("密码修改成功");
        logIn("13800000001", "changed2");

        click(security, R.id.edit_about_layout);
        com.pelrevex.main.person.AboutActivity about = next(security);
        // The about screen loads its company name from the server, so the test waits for that text
        // before leaving through the top-left button.
        waitFor(() -> "金联商城有限公司".equals(((TextView) about.findViewById(R.id.st_name_tv)).getText().toString()));
        click(about, R.id.top_layout_left);
        assertTrue(about.isFinishing());
    }

    @Test
    public void securitySetsChangesAndResetsThePayPasswordAndVerifiesTheRealName() {
        // Member 2 starts without a pay password, which the security screen shows with its set
        // label.
        logIn("13800000002", "123456");
        SecuritySettingActivity security = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        waitFor(() -> "设置".equals(((TextView) security.findViewById(R.id.trade_modify)).getText().toString()));
        click(security, R.id.modify_password);
        WalletSetPayPwdActivity set = next(security);
        type(set, R.id.wallet_set_pay_pwd, "111111");
        type(set, R.id.wallet_set_pay_pwd_confirm, "111111");
        click(set, R.id.wallet_btn_set_pwd);
        waitForToast("交易密码设置成功");
        // Only checks that the server now holds a non-empty pay password for member 2, not its
        // exact form.
        assertNotEquals("", user("2", "payPassword"));

        // After the pay password is set, the app starts the security screen again, and that new
        // instance shows the change label.
        SecuritySettingActivity again = next(set);
        waitFor(() -> "修改".equals(((TextView) again.findViewById(R.id.trade_modify)).getText().toString()));
        click(again, R.id.modify_password);
        ModifyActivity modify = next(again);
        type(modify, R.id.set_password, "999999");
        type(modify, R.id.set_new_password, "222222");
        type(modify, R.id.set_new1_password, "222222");
        click(modify, R.id.set_pass0);
        // A wrong current pay password is refused first, then the right one succeeds on the same
        // screen.
        waitForToast("原支付密码错误");
        type(modify, R.id.set_password, "111111");
        click(modify, R.id.set_pass0);
        waitForToast("修改支付密码成功");

        click(again, R.id.reset_password_layout);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        ResetPasswordCodeActivity code = next(again);
        type(code, R.id.et_phone, "13800000002");
        click(code, R.id.get_captcha_btn);
        waitForToast("验证码已发送");
        type(code, R.id.et_captcha, code("13800000002", "2"));
        click(code, R.id.register_now_btn);
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        ResetPasswordActivity reset = next(code);
        type(reset, R.id.set_new_password, "333333");
        type(reset, R.id.set_new1_password, "333333");
        String before = user("2", "payPassword");
        // Changing member 2's userId on the server means the reset cannot find the user; the test
        // checks that no success screen was started, then restores the id and retries.
        server.data.getJSONArray("users").getJSONObject(1).put("userId", "gone");
        click(reset, R.id.set_pass0);
        waitForToast("修改支付密码失败");
        assertTrue(shadowOf(reset).peekNextStartedActivity() == null);
        server.data.getJSONArray("users").getJSONObject(1).put("userId", "2");
        click(reset, R.id.set_pass0);
        assertEquals(com.pelrevex.main.person.ResetPsdSuccessActivity.class, next(reset).getClass());
        // Comparing with the value saved before shows that the reset really changed the stored pay
        // password.
        assertNotEquals(before, user("2", "payPassword"));

        click(again, R.id.user_is_auth_layout);
        UserAuthActivity auth = next(again);
        type(auth, R.id.ev_user_auth_name, "李娜");
        type(auth, R.id.ev_identity_num, "110105194912310021");
        click(auth, R.id.user_auth_btn);
        // The first ID number is refused; the second differs only in its last character and is
        // accepted, after which the screen closes and the server marks member 2 verified.
        waitForToast("身份证号不正确");
        type(auth, R.id.ev_identity_num, "11010519491231002X");
        click(auth, R.id.user_auth_btn);
        waitFor(auth::isFinishing);
        assertEquals("1", user("2", "authStatus"));
    }

    @Test
    public void theMeTabShowsTheProfileIconsAndOrderCounts() throws Exception {
        // the member's inside flag arrives after the icons, as on a slow network
        MainActivity main = answerLate("tdd_member/selectUserIsInside", this::meTab);
        waitFor(() -> texts(main.findViewById(R.id.user_category_list2)).contains("投资记录"));
        GridView orders = (GridView) main.findViewById(R.id.user_category_list);
        // Order count bubbles: positions 0 and 2 of the order grid each show 1 for the seeded
        // orders.
        waitFor(() -> "1".equals(((TextView) item(orders, 0).findViewById(R.id.item_bubble_text)).getText().toString()));
        assertEquals("1", ((TextView) item(orders, 2).findViewById(R.id.item_bubble_text)).getText().toString());
        assertEquals("13800000001", ((TextView) main.findViewById(R.id.text_user_info)).getText().toString());
        click(main, R.id.img_user_logo);
        PersonInfoActivity info = next(main);
        assertTrue(texts(info.getWindow().getDecorView()).contains("zhang@shop.example"));
        // The fourth icon of the second grid opens security settings; only the started intent is
        // checked.
        click(item((GridView) main.findViewById(R.id.user_category_list2), 3));
        assertEquals(SecuritySettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the me tab is shown again and left for the cart before the member centre's counts arrive
        answerLate("tdd_member/enterMemberCenter", () -> {
            // Cart, then me, then cart again: the me tab is left before the delayed member centre
            // reply arrives, and the test passes as long as that late reply throws nothing.
            for (int tab : new int[]{R.id.tab_cart, R.id.tab_me, R.id.tab_cart}) {
                main.findViewById(tab).performClick();
                // Idling after each tap lets each tab switch finish before the next one.
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            return null;
        });
    }
}
