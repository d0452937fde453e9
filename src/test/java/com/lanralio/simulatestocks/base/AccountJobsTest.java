package com.lanralio.simulatestocks.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.net.DefaultUserNet;
import com.lanralio.simulatestocks.sqlitedo.OptionDbDao;
import com.lanralio.simulatestocks.user.UserInfoActivity;
import com.lanralio.simulatestocks.util.SharedKit;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** Issue 9 jobs 5-7: register by SMS code, log in and out, reset a forgotten password; each from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void registerWithSmsCodeLogsTheNewUserIn() {
        String mobile = newMobile();
        RegisterActivity r = fromLogin(R.id.btn_operate);
        type(r, R.id.et_validatecode, askCode(r, mobile));
        type(r, R.id.et_password, "abc123");
        type(r, R.id.et_confirmpsw, "abc123");
        tap(r, R.id.btn_register);
        assertTrue(AppDriver.until(() -> SharedKit.isLogin(app), 10000));
        assertEquals(stubserver.StubServer.ensureStarted().store.byMobile(mobile).uid, SharedKit.getUserId(app));
        assertTrue(r.isFinishing());
    }

    @Test
    public void registerChecksEachEntry() {
        RegisterActivity r = fromLogin(R.id.btn_operate);
        tap(r, R.id.btn_validatecode);
        assertEquals("手机号不能为空", toast());
        type(r, R.id.et_usercode, "12345678901");
        tap(r, R.id.btn_validatecode);
        assertEquals("手机号格式错误", toast());
        // 注册 turns on at 6 password characters with the agreement ticked, and off when it is unticked
        assertFalse(r.findViewById(R.id.btn_register).isEnabled());
        type(r, R.id.et_password, "abc123");
        tap(r, R.id.checkbox);
        assertFalse(r.findViewById(R.id.btn_register).isEnabled());
        tap(r, R.id.checkbox);
        tap(r, R.id.btn_register);
        assertEquals("手机号格式错误", toast());
        type(r, R.id.et_usercode, "");
        tap(r, R.id.btn_register);
        assertEquals("请输入手机号", toast());
        String code = askCode(r, newMobile());
        type(r, R.id.et_validatecode, code.equals("000000") ? "111111" : "000000");
        tap(r, R.id.btn_register);
        assertEquals("验证码错误", toast());
        type(r, R.id.et_validatecode, code);
        type(r, R.id.et_confirmpsw, "abc124");
        tap(r, R.id.btn_register);
        assertEquals("两次密码不一致", toast());
        type(r, R.id.et_password, "abc12");
        assertFalse(r.findViewById(R.id.btn_register).isEnabled());
        tap(r, R.id.checkbox);
        tap(r, R.id.checkbox);
        tap(r, R.id.btn_register);
        assertEquals("请输入6位或6位以上密码", toast());
        // 注册 tapped while the code is still on its way: the empty code it waits with is no match
        RegisterActivity early = fromLogin(R.id.btn_operate);
        type(early, R.id.et_usercode, newMobile());
        type(early, R.id.et_password, "abc123");
        early.findViewById(R.id.btn_validatecode).performClick();
        early.findViewById(R.id.btn_register).performClick();
        assertEquals("验证码错误", toast());
        assertFalse(SharedKit.isLogin(app));
    }

    @Test
    public void logInThenLogOutFromProfile() {
        String mobile = AppDriver.login("abc123");
        // a watch-list entry, cleared from the phone at log-out and stored again at the next login (U29)
        new DefaultUserNet().operateOptional("浦发银行", "sh600000", "add", new TextHttpResponseHandler() {
            public void onSuccess(int status, Header[] headers, String body) {
            }

            public void onFailure(int status, Header[] headers, String body, Throwable t) {
            }
        });
        AppDriver.idle(300);
        assertEquals("登录成功", toast()); // and no error toast from U15/U29 after it
        assertEquals(stubserver.StubServer.ensureStarted().store.byMobile(mobile).uid, SharedKit.getUserId(app));
        UserInfoActivity profile = AppDriver.open(UserInfoActivity.class);
        tap(profile, R.id.btn_loginout);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertFalse(SharedKit.isLogin(app));
        assertEquals("", SharedKit.getToken(app));
        assertTrue(profile.isFinishing());
        signIn(mobile, "abc123"); // the watch list comes in a reply after the login's
        assertTrue(AppDriver.until(() -> SharedKit.isLogin(app) && OptionDbDao.getInstance(app).selectBySymbol("sh600000") != null, 10000));
        assertEquals("浦发银行", OptionDbDao.getInstance(app).selectBySymbol("sh600000").getStockName());
    }

    @Test
    public void loginChecks() { // the server's error message for a wrong password: see the reset test
        AppDriver.server();
        LoginActivity login = AppDriver.open(LoginActivity.class);
        type(login, R.id.et_password, "abc12");
        assertFalse(login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_password, "abc123");
        type(login, R.id.et_usercode, "");
        tap(login, R.id.btn_login);
        assertEquals("用户名或密码不能为空!", toast());
        assertFalse(SharedKit.isLogin(app));
    }

    @Test
    public void resetForgottenPasswordBySmsCode() {
        String mobile = AppDriver.login("old123");
        SharedKit.clearLogin(app); // logged out (job 6)
        RegisterActivity r = fromLogin(R.id.tv_forgetpsw);
        assertEquals("重置密码", ((TextView) r.findViewById(R.id.tv_title)).getText().toString());
        type(r, R.id.et_validatecode, askCode(r, mobile));
        type(r, R.id.et_password, "new456");
        type(r, R.id.et_confirmpsw, "new456");
        tap(r, R.id.btn_register);
        assertTrue(AppDriver.until(() -> "密码重置成功".equals(toast()), 10000));
        assertTrue(r.isFinishing());
        LoginActivity old = signIn(mobile, "old123");
        assertTrue(AppDriver.until(() -> "密码错误".equals(toast()), 10000));
        assertFalse(SharedKit.isLogin(app) || old.isFinishing());
        signIn(mobile, "new456");
        assertTrue(AppDriver.until(() -> SharedKit.isLogin(app), 10000));
    }

    private static String newMobile() {
        return "137" + (10000000 + new Random().nextInt(89999999));
    }

    /** The login screen (as "我的" opens it), then its 注册 or 忘记密码 link, opened as the system would. */
    private static RegisterActivity fromLogin(int link) {
        AppDriver.server();
        LoginActivity login = AppDriver.open(LoginActivity.class);
        tap(login, link);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
    }

    /** Types the mobile, asks for a code and reads it from the SMS the stand-in keeps. */
    private static String askCode(RegisterActivity r, String mobile) {
        type(r, R.id.et_usercode, mobile);
        tap(r, R.id.btn_validatecode);
        assertTrue(AppDriver.until(() -> "已发送验证码到您的手机".equals(toast()), 10000));
        return stubserver.StubServer.ensureStarted().store.smsCodeFor(mobile);
    }

    private static LoginActivity signIn(String mobile, String password) {
        LoginActivity login = AppDriver.open(LoginActivity.class);
        type(login, R.id.et_usercode, mobile);
        type(login, R.id.et_password, password);
        tap(login, R.id.btn_login);
        return login;
    }

    /** Clears the field, then types the text one key at a time. */
    private static void type(Activity a, int id, String text) {
        EditText field = (EditText) a.findViewById(id);
        field.setText("");
        for (char c : text.toCharArray())
            field.append(String.valueOf(c));
    }

    /** Taps a view the user can tap (shown and enabled), then lets replies come back. */
    private static void tap(Activity a, int id) {
        shadowOf((android.view.View) a.findViewById(id)).checkedPerformClick();
        AppDriver.idle(400);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
