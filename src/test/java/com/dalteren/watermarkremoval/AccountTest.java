/*
 * Drives the account screens end to end under Robolectric against TestServer, which is started
 * once for the class. Each test launches the home activity fresh and walks the screens by tapping
 * views and following the activities they start. It then checks toasts, view states and the token
 * in the userData preferences. Server replies are awaited with TestServer.waitFor rather than
 * asserted right after a tap. The register and logIn helpers fetch the SMS code from TestServer
 * and block until their screen finishes.
 */
package com.dalteren.watermarkremoval;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalteren.watermarkremoval.activity.LoginActivity;
import com.dalteren.watermarkremoval.activity.OpenVipActivity;
import com.dalteren.watermarkremoval.activity.PersonalActivity;
import com.dalteren.watermarkremoval.activity.RegisterActivity;
import com.dalteren.watermarkremoval.activity.ShowActivity;
import com.dalteren.watermarkremoval.networkconfig.Constants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Activity home;

    /**
     * Runs once for the whole class, not per test. Each test registers a different phone number,
     * so none depends on another's users.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /**
     * Each test starts from a newly launched home activity.
     */
    @Before
    public void start() throws Exception {
        home = StartTest.launch();
    }

    /**
     * An empty string is how the tests clear a field, as before the empty-account check.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * A tap, then the main looper runs as time passes (ButterKnife takes one tap per frame).
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The token key here tells the tests whether a user is logged in: it is set after login and
     * removed by quit and by deletion.
     */
    private SharedPreferences userData() {
        return home.getSharedPreferences("userData", Context.MODE_PRIVATE);
    }

    /**
     * Home → personal centre (logged out) → tap the head → login screen.
     */
    private LoginActivity openLogin() throws Exception {
        click(home, R.id.main_personal);
        PersonalActivity personal = TestServer.follow(home, PersonalActivity.class);
        click(personal, R.id.personal_head_portrait);
        return TestServer.follow(personal, LoginActivity.class);
    }

    /**
     * Returns once RegisterActivity finishes; the login screen it started from stays open, ready
     * for logIn.
     */
    private void register(LoginActivity login, String phone) throws Exception {
        click(login, R.id.login_register);
        RegisterActivity register = TestServer.follow(login, RegisterActivity.class);
        type(register, R.id.register_phone, phone);
        click(register, R.id.register_getcode);
        type(register, R.id.register_code, TestServer.smsCode(phone));
        click(register, R.id.register_confirm);
        TestServer.waitFor(register::isFinishing);
    }

    /**
     * The number must already be registered; after deletion, the same steps end in the
     * not-registered toast instead.
     */
    private void logIn(LoginActivity login, String phone) throws Exception {
        type(login, R.id.login_phone, phone);
        click(login, R.id.login_getcode);
        type(login, R.id.login_code, TestServer.smsCode(phone));
        click(login, R.id.login_confirm);
        TestServer.waitFor(login::isFinishing);
    }

    @Test
    public void registerChecksThePhoneCountsDownAndCreatesTheUser() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.login_register);
        RegisterActivity register = TestServer.follow(login, RegisterActivity.class);
        // Get-code with no phone complains about the phone, and a ten-digit number then fails the
        // format check.
        click(register, R.id.register_getcode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_phone, "1381234567");
        click(register, R.id.register_getcode);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        // Confirm checks for a missing code before the format, so the short number still yields
        // the missing-code toast. With the phone emptied, it asks for the account first.
        click(register, R.id.register_confirm);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_phone, "");
        click(register, R.id.register_confirm);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());

        type(register, R.id.register_phone, "13800000001");
        click(register, R.id.register_getcode);
        TextView getCode = register.findViewById(R.id.register_getcode);
        // A second later the button shows the sent countdown and stops taking taps.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(getCode.getText().toString().startsWith("已发送"));
        assertFalse(getCode.isClickable());
        String code = TestServer.smsCode("13800000001");
        // Any code but the real one: 111111 if the real code is 000000, otherwise 000000.
        type(register, R.id.register_code, code.equals("000000") ? "111111" : "000000");
        click(register, R.id.register_confirm);
        // The rejection comes back from the server, so the test waits for its toast instead of
        // checking right away.
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.register_code, code);
        click(register, R.id.register_confirm);
        TestServer.waitFor(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // Past 60 seconds the countdown is over: the label resets and the button is clickable
        // again, even though the screen has finished.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void logInStoresTheTokenAndCloses() throws Exception {
        LoginActivity login = openLogin();
        // WeChat: no WeChat app on this device
        click(login, R.id.login_weixin);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Registers the number first, from this same login screen, so the login below can succeed.
        register(login, "13800000002");
        type(login, R.id.login_phone, "13800000002");
        click(login, R.id.login_getcode);
        String code = TestServer.smsCode("13800000002");
        type(login, R.id.login_code, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.login_confirm);
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        type(login, R.id.login_code, code);
        click(login, R.id.login_confirm);
        TestServer.waitFor(login::isFinishing);
        // Only a correct code finishes the screen and leaves a token behind.
        assertNotNull(userData().getString("token", null));
    }

    @Test
    public void personalCentreStatesCacheLogoutAndDeletion() throws Exception {
        LoginActivity login = openLogin();
        register(login, "13800000003");
        logIn(login, "13800000003");
        // Writes 2048 zero bytes to the cache directory. The centre shows them as 2.00K (2048 /
        // 1024) until cleaning empties the directory and the label reads 0K.
        try (FileOutputStream out = new FileOutputStream(new File(home.getCacheDir(), "cached"))) {
            out.write(new byte[2048]);
        }
        click(home, R.id.main_personal);
        PersonalActivity personal = TestServer.follow(home, PersonalActivity.class);
        TextView phone = personal.findViewById(R.id.personal_phone);
        // The number shows up only after the server replies. After that, an ordinary account has
        // its plain-user view shown and the VIP and logged-out views hidden.
        TestServer.waitFor(() -> "13800000003".equals(phone.getText().toString()));
        assertEquals(View.VISIBLE, personal.findViewById(R.id.personal_ordinary_users).getVisibility());
        assertEquals(View.GONE, personal.findViewById(R.id.personal_is_vip).getVisibility());
        assertEquals(View.GONE, personal.findViewById(R.id.personal_unlogin_show).getVisibility());
        assertEquals("2.00K", ((TextView) personal.findViewById(R.id.personal_cache)).getText().toString());
        click(personal, R.id.personal_clean_cache);
        assertEquals("0K", ((TextView) personal.findViewById(R.id.personal_cache)).getText().toString());
        assertEquals(0, home.getCacheDir().listFiles().length);
        click(personal, R.id.personal_open_vip);
        // The VIP screen is only checked as started, never built.
        TestServer.started(personal, OpenVipActivity.class);

        click(personal, R.id.personal_quit);
        // No wait is needed here: quitting finishes the centre and removes the token at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_confirm).performClick();
        assertTrue(personal.isFinishing());
        assertNull(userData().getString("token", null));
        click(home, R.id.main_personal);
        // Built by hand from the intent home started, keeping the controller so the same instance
        // can be paused and resumed after logging in again.
        ActivityController<PersonalActivity> back = Robolectric.buildActivity(PersonalActivity.class, TestServer.started(home, PersonalActivity.class)).setup();
        personal = back.get();
        assertEquals("未登录", ((TextView) personal.findViewById(R.id.personal_phone)).getText().toString());
        assertEquals(View.VISIBLE, personal.findViewById(R.id.personal_unlogin_show).getVisibility());

        click(personal, R.id.personal_head_portrait);
        logIn(TestServer.follow(personal, LoginActivity.class), "13800000003");
        // Pausing and resuming this instance is enough for it to drop the logged-out view once the
        // login has gone through.
        back.pause().resume();
        assertEquals(View.GONE, personal.findViewById(R.id.personal_unlogin_show).getVisibility());
        // Empties the queue of started activities so the check below sees only what the head tap
        // starts; when logged in, it starts nothing.
        while (shadowOf(personal).getNextStartedActivity() != null) { }
        click(personal, R.id.personal_head_portrait);
        assertNull(shadowOf(personal).getNextStartedActivity());
        click(personal, R.id.personal_cancellation);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancellation_confirm).performClick();
        // Deletion waits for the server. Afterwards the token is gone, and logging in with that
        // number, with any code, meets the not-registered toast.
        TestServer.waitFor(personal::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertNull(userData().getString("token", null));
        login = openLogin();
        type(login, R.id.login_phone, "13800000003");
        type(login, R.id.login_code, "123456");
        click(login, R.id.login_confirm);
        TestServer.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void agreementsOpenFromTheNoticeLoginRegisterAndPersonalCentre() throws Exception {
        // The notice dialog that StartTest.launch leaves up; its first link leads to the privacy
        // policy and the second to the user agreement.
        TextView notice = ShadowDialog.getLatestDialog().findViewById(R.id.users_know_tv);
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) notice.getText()).getSpans(0, notice.length(), android.text.style.ClickableSpan.class);
        links[0].onClick(notice);
        Intent privacy = TestServer.started(home, ShowActivity.class);
        assertEquals(Constants.PRIVACY_POLICY, privacy.getStringExtra("url"));
        links[1].onClick(notice);
        // The agreement link's screen is built so the test can check its title, its WebView's
        // loaded URL and that the back button finishes it.
        ShowActivity show = TestServer.follow(home, ShowActivity.class);
        assertEquals("用户协议", ((TextView) show.findViewById(R.id.show_title)).getText().toString());
        assertEquals(Constants.USER_AGREEMENT, shadowOf((android.webkit.WebView) show.findViewById(R.id.show_webview)).getLastLoadedUrl());
        click(show, R.id.show_back);
        assertTrue(show.isFinishing());
        // Reads the agreement URL directly, outside the app, and expects an HTML page that carries
        // the agreement's title.
        String page = new String(new java.net.URL(Constants.USER_AGREEMENT).openStream().readAllBytes(), "UTF-8");
        assertTrue(page.startsWith("<!DOCTYPE html>") && page.contains("用户协议"));

        LoginActivity login = openLogin();
        // Each of the other screens' links starts ShowActivity with the matching title or URL;
        // only the intent extras are checked.
        click(login, R.id.login_tv2);
        assertEquals("隐私政策", TestServer.started(login, ShowActivity.class).getStringExtra("title"));
        click(login, R.id.login_register);
        RegisterActivity register = TestServer.follow(login, RegisterActivity.class);
        click(register, R.id.register_tv1);
        assertEquals(Constants.USER_AGREEMENT, TestServer.started(register, ShowActivity.class).getStringExtra("url"));
        click(home, R.id.main_personal);
        PersonalActivity personal = TestServer.follow(home, PersonalActivity.class);
        click(personal, R.id.personal_privacy);
        assertEquals(Constants.PRIVACY_POLICY, TestServer.started(personal, ShowActivity.class).getStringExtra("url"));
    }
}
