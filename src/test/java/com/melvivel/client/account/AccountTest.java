package com.melvivel.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.melvivel.client.R;
import com.melvivel.client.StandIn;
import com.melvivel.client.activity.AboutNiuRenActivity;
import com.melvivel.client.activity.ChangePasswordActivity;
import com.melvivel.client.activity.FeedBackActivity;
import com.melvivel.client.activity.FindPasswordActivity;
import com.melvivel.client.activity.HomeActivity;
import com.melvivel.client.activity.LoginActivity;
import com.melvivel.client.activity.MySpaceActivity;
import com.melvivel.client.activity.ProtocolActivity;
import com.melvivel.client.activity.RegisterActivity;
import com.melvivel.client.utils.SharedPreferencesUtils;
import com.melvivel.client.weidget.NonSlipViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.server.UserRoutes;

/** Accounts and the personal page, from the launched app, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Set in newInvestor and used by register, logIn and the assertions, so every step of one test
     * acts on the same account.
     */
    private String phone;

    @Before
    public void newInvestor() {
        StandIn.newDevice();
        // 139 followed by eight digits from the microsecond clock modulo 10^8, zero-padded:
        // 1234567 µs gives 13901234567.
        phone = String.format("139%08d", (System.nanoTime() / 1000) % 100000000L);
    }

    @Test
    public void registerFromLoginScreenWithCodeAndChecks() {
        // Starts from the personal page as a visitor, whose login prompt leads to the login screen
        // and from there to registration.
        LoginActivity login = next(personalPage(), R.id.tv_personalinfo_login_please, LoginActivity.class);
        RegisterActivity reg = next(login, R.id.tv_login_register, RegisterActivity.class);
        // Send with an empty number is refused before any request is made.
        assertEquals("请输入正确的11位手机号码", toast(reg, R.id.btn_register_send));
        type(reg, R.id.et_register_numble, phone);
        assertEquals("验证码已发送到你的手机，请注意查收", toast(reg, R.id.btn_register_send));
        TextView send = reg.findViewById(R.id.btn_register_send);
        // Once a code is sent, the button shows a countdown and stops taking clicks.
        assertEquals("60秒", send.getText().toString());
        assertFalse(send.isClickable());
        // Advancing the main looper 61 seconds runs every countdown tick, one past the 60 the
        // button started from, so it is reset and clickable again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("重新验证", send.getText().toString());
        assertTrue(send.isClickable());
        String code = UserRoutes.lastCode(StandIn.server(), phone);
        // A 2-digit code fails the local length check.
        type(reg, R.id.et_register_code, "12");
        assertEquals("请输入4位有效的验证码", toast(reg, R.id.btn_register_commit));
        type(reg, R.id.et_register_code, code);
        type(reg, R.id.et_register_password, "abcdefg");
        assertEquals("密码必须由数字或字母组成", toast(reg, R.id.btn_register_commit));
        type(reg, R.id.et_register_password, "abc123");
        type(reg, R.id.et_register_nickname, "小明");
        ((CheckBox) reg.findViewById(R.id.cb_register_green)).setChecked(false);
        // With the agreement box unchecked, commit is refused with this message before the server
        // is asked.
        assertEquals("请选择同意《牛人理财用户协议》", toast(reg, R.id.btn_register_commit));
        ((CheckBox) reg.findViewById(R.id.cb_register_green)).setChecked(true);
        // Picks a 4-digit code that surely differs from the real one, so the server's wrong-code
        // answer is reached without a length error.
        type(reg, R.id.et_register_code, code.equals("0000") ? "1111" : "0000");
        assertEquals("验证码错误", toast(reg, R.id.btn_register_commit));
        type(reg, R.id.et_register_code, code);
        // Only after each earlier refusal is the correct form accepted, and a successful
        // registration closes the screen.
        assertEquals("注册成功，请登录", toast(reg, R.id.btn_register_commit));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void protocolLinkShowsTheAgreement() {
        // Built straight from RegisterActivity, skipping login, since only the agreement link is
        // under test here.
        ProtocolActivity p = next(Robolectric.buildActivity(RegisterActivity.class).setup().get(),
                R.id.tv_register_protocol, ProtocolActivity.class);
        assertTrue(StandIn.visibleText(p).contains("用户协议"));
        WebView web = p.findViewById(R.id.news_detail_wv);
        // The agreement is a page loaded into the screen's WebView; only the file name at the end
        // of the URL is checked, so the base address does not matter.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("melvivel_register.html"));
    }

    @Test
    public void logInFillsThePersonalSpaceAndWrongPasswordGetsServerMessage() {
        // Registers this phone first, so the wrong password below reaches the server's check of a
        // known account.
        register("abc123", "小红");
        Activity space = personalPage();
        LoginActivity login = next(space, R.id.tv_personalinfo_login_please, LoginActivity.class);
        // Its title bar is like every other screen's: blue, with a white title.
        Drawable bar = login.findViewById(R.id.title_bar).getBackground();
        assertTrue(bar instanceof ColorDrawable && ((ColorDrawable) bar).getColor() == login.getResources().getColor(R.color.home_blue));
        assertEquals(Color.WHITE, ((TextView) login.findViewById(R.id.tv_activity_title)).getCurrentTextColor());
        type(login, R.id.et_login_number, "1390");
        // 1390 is too short and fails the 11-digit check locally.
        assertEquals("请输入正确的11位手机号", toast(login, R.id.btn_login_commit));
        type(login, R.id.et_login_number, phone);
        type(login, R.id.et_login_password, "abc999");
        // A known phone with a wrong password gets the server's message back as a toast.
        assertEquals("手机号或密码错误", toast(login, R.id.btn_login_commit));
        type(login, R.id.et_login_password, "abc123");
        // Tapped directly rather than through toast(), because success finishes the screen and the
        // wait is on that instead.
        login.findViewById(R.id.btn_login_commit).performClick();
        StandIn.await(login::isFinishing);
        // A successful login stores both the token and the chat user name in preferences.
        assertFalse(pref("token").isEmpty());
        assertFalse(pref("HXname").isEmpty());
        String text = StandIn.visibleText(space);
        // The personal page opened before login now shows the nickname and no longer offers login,
        // without being rebuilt.
        assertTrue(text, text.contains("小红") && !text.contains("请登录"));
        space.findViewById(R.id.tv_personalinfo_username).performClick();
        // Once logged in, tapping the user name starts no screen at all.
        assertNull(shadowOf(space).getNextStartedActivity());
    }

    @Test
    public void findPasswordSetsANewOne() {
        register("abc123", "小刚");
        // Built on its own and kept, so the same login screen serves both attempts at the end.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FindPasswordActivity fp = next(login, R.id.tv_login_findpassword, FindPasswordActivity.class);
        type(fp, R.id.et_fpd_number, phone);
        assertEquals("验证码已发送到你的手机，请注意查收", toast(fp, R.id.btn_fpd_send));
        type(fp, R.id.et_fpd_code, UserRoutes.lastCode(StandIn.server(), phone));
        type(fp, R.id.et_fpd_password, "new456");
        type(fp, R.id.et_fpd_cfpassword, "new457");
        // A confirmation that does not match is refused before the reset request is sent.
        assertEquals("两次输入的密码不一致", toast(fp, R.id.btn_fpd_commit));
        type(fp, R.id.et_fpd_cfpassword, "new456");
        assertEquals("密码已重置，请使用新密码登录", toast(fp, R.id.btn_fpd_commit));
        assertTrue(fp.isFinishing());
        // The old password is refused on this screen while it stays open, then the new one logs in
        // and finishes it.
        assertEquals("手机号或密码错误", logIn(login, "abc123"));
        assertEquals("登录成功", logIn(login, "new456"));
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        register("abc123", "小李");
        Activity space = personalPage();
        logIn(next(space, R.id.tv_personalinfo_login_please, LoginActivity.class), "abc123");
        // For a logged-in investor this row opens the password change screen.
        ChangePasswordActivity cp = next(space, R.id.rl_click_item1, ChangePasswordActivity.class);
        type(cp, R.id.et_old_password, "abc999");
        type(cp, R.id.et_new_password, "xyz789");
        type(cp, R.id.et_new_cfpassword, "xyz789");
        // New and confirm already match, so the server's wrong-old-password answer is what comes
        // back.
        assertEquals("原密码错误", toast(cp, R.id.btn_update_password));
        type(cp, R.id.et_old_password, "abc123");
        assertEquals("密码修改成功，请重新登录", toast(cp, R.id.btn_update_password));
        // After success the app starts the login screen by itself, later than the toast, so the
        // test waits for the started intent; the token has been cleared by then.
        StandIn.await(() -> shadowOf(cp).peekNextStartedActivity() != null);
        assertEquals("", pref("token"));
        // Id 0 taps nothing and only builds the login screen the change screen already started.
        LoginActivity again = next(cp, 0, LoginActivity.class);
        assertEquals("手机号或密码错误", logIn(again, "abc123"));
        assertEquals("登录成功", logIn(again, "xyz789"));
    }

    @Test
    public void feedbackNeedsAPhoneOnlyWithoutLogIn() {
        Activity space = personalPage();
        // As a visitor, content alone is refused and a phone number is asked for.
        FeedBackActivity anon = next(space, R.id.rl_click_item2, FeedBackActivity.class);
        type(anon, R.id.et_feedback_content, "好用");
        assertEquals("请输入您的电话号码", toast(anon, R.id.btn_feedback_commit));
        register("abc123", "小王");
        logIn(next(space, R.id.tv_personalinfo_login_please, LoginActivity.class), "abc123");
        FeedBackActivity fb = next(space, R.id.rl_click_item2, FeedBackActivity.class);
        // Logged in, the number field is hidden, and the account's phone is sent instead, as the
        // stored entry below shows.
        assertFalse(fb.findViewById(R.id.et_feedback_number).isShown());
        assertEquals("请输入您的意见或建议", toast(fb, R.id.btn_feedback_commit));
        type(fb, R.id.et_feedback_content, "希望增加基金");
        assertEquals("提交成功，感谢您的反馈", toast(fb, R.id.btn_feedback_commit));
        assertTrue(fb.isFinishing());
        UserRoutes.Feedback last = UserRoutes.feedback(StandIn.server())
                .get(UserRoutes.feedback(StandIn.server()).size() - 1);
        // Joined into one string so a single assertion shows both phone and content on failure.
        assertEquals(phone + " 希望增加基金", last.userPhone + " " + last.content);
    }

    @Test
    public void aboutShowsTheVersion() {
        AboutNiuRenActivity about = next(personalPage(), R.id.rl_click_item4, AboutNiuRenActivity.class);
        // Matched with its line break so the title counts only as the whole text of one TextView.
        assertTrue(StandIn.visibleText(about).contains("关于我们\n"));
        assertEquals("v1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void logOutClearsTheSpaceAndLogInIsOfferedAgain() {
        register("abc123", "小周");
        Activity space = personalPage();
        logIn(next(space, R.id.tv_personalinfo_login_please, LoginActivity.class), "abc123");
        // Quitting from the personal page logs out and clears the stored token.
        assertEquals("您已退出登录", toast(space, R.id.btn_myspace_quit));
        assertEquals("", pref("token"));
        String text = StandIn.visibleText(space);
        assertFalse(text, text.contains("小周"));
        // After logout the user icon leads to login again; next asserts that login is the screen
        // started.
        next(space, R.id.user_icon, LoginActivity.class);
    }

    // ---- helpers: the launched app's personal page, screens opened by taps, forms, toasts

    static Activity personalPage() {
        // Launches HomeActivity with the launcher intent, as the system launches it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        // The asset page's views may not exist right after setup, so the test waits for one of
        // them.
        StandIn.await(() -> home.findViewById(R.id.ib_asset_right) != null);
        home.findViewById(R.id.rb_home_asset).performClick();
        View page = home.findViewById(R.id.ib_asset_right);
        // Walks up from a known view to the pager's direct child, the asset page, so the centre
        // button is looked up within that page only.
        while (!(page.getParent() instanceof NonSlipViewPager)) {
            page = (View) page.getParent();
        }
        // Clears older toasts so the count below covers only those raised by the personal page.
        ShadowToast.reset();
        MySpaceActivity space = next(home, page.findViewById(R.id.btn_home_center), MySpaceActivity.class);
        // The service page's two order lists answer "log in first" for a visitor: let both toasts
        // show before a test reads its own.
        if ("".equals(pref("token"))) {
            StandIn.await(() -> ShadowToast.shownToastCount() >= 2);
        }
        return space;
    }

    /** Taps the view (id 0: none) and builds the screen that the tap started. */
    static <T extends Activity> T next(Activity from, int id, Class<T> cls) {
        // Id 0 becomes a null view, which the overload below does not tap, for screens started by
        // an earlier step.
        return next(from, id == 0 ? null : from.findViewById(id), cls);
    }

    static <T extends Activity> T next(Activity from, View tap, Class<T> cls) {
        if (tap != null) {
            tap.performClick();
        }
        // getNextStartedActivity removes the intent it returns, so each started screen is taken
        // once; when none was started it returns null and the next line fails the test.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // The screen is built from the intent the tap started, so its extras reach the new
        // activity.
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and returns the toast that follows (the server's answer, if one is asked). */
    static String toast(Activity a, int id) {
        // Reset first, so a toast from an earlier step is not taken for this tap's answer.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // Local checks toast at once and server answers toast after a later turn of the main
        // looper; this wait covers both.
        StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static String pref(String key) {
        // Read as a String with an empty default, so a key never written gives an empty string.
        return (String) SharedPreferencesUtils.get(RuntimeEnvironment.getApplication(), key, "");
    }

    /** Logs in on the screen with this test's phone; returns the server's message. */
    String logIn(LoginActivity login, String password) {
        type(login, R.id.et_login_number, phone);
        type(login, R.id.et_login_password, password);
        ShadowToast.reset();
        login.findViewById(R.id.btn_login_commit).performClick();
        // Success finishes the screen and failure leaves it open with a toast; whichever comes
        // first ends the wait.
        StandIn.await(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        // Success is reported as a fixed text, since no toast is read for it.
        return login.isFinishing() ? "登录成功" : ShadowToast.getTextOfLatestToast();
    }

    void register(String password, String nickName) {
        // A registration screen built on its own; it leaves the agreement box as the screen sets
        // it, which must be checked for the commit below to succeed.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(reg, R.id.et_register_numble, phone);
        toast(reg, R.id.btn_register_send);
        type(reg, R.id.et_register_code, UserRoutes.lastCode(StandIn.server(), phone));
        type(reg, R.id.et_register_password, password);
        type(reg, R.id.et_register_nickname, nickName);
        assertEquals("注册成功，请登录", toast(reg, R.id.btn_register_commit));
    }
}
