/*
 * Drives the 我的 tab, profile editing, password change, Alipay and WeChat binding, and the risk
 * evaluation under Robolectric, checking both the screens and the stub server's store record for
 * the logged-in mobile. Each test logs in through AppDriver and builds each screen from the intent
 * the app itself started, so the extras the app passes really reach it. It waits with
 * AppDriver.until for asynchronous replies before asserting exact text. The helpers chain: started
 * takes a matching intent from the application's started-activity queue, next builds that
 * activity, and type, tap and save act on views and check toasts or returned results.
 */
package com.lanralio.simulatestocks.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.util.FileUtil;
import com.lanralio.simulatestocks.util.SharedKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/** Issue 9 jobs 12-14: the 我的 tab, the profile screens and the risk evaluation, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @After
    public void refuseAgain() {
        // The binding test expects a failed Alipay authorisation when no result is set. Clearing
        // the result after every test keeps one test's success map from leaking into later tests.
        AuthTask.setResultForTest(null);
    }

    @Test
    public void userTabShowsLoginThenNameIntroAndBalance() {
        // Logged out, the header reads 立即登录 and the user row must start LoginActivity, which
        // proves the logged-out branch.
        MainActivity main = userTab();
        assertEquals("立即登录", text(main, R.id.tv_username));
        main.findViewById(R.id.lay_user).performClick();
        started(LoginActivity.class.getName());
        // login returns the mobile it registered, and every store lookup below keys on that
        // mobile.
        String mobile = AppDriver.login("pass123");
        // The balance is written straight into the server store and the tab is built again, so the
        // new MainActivity has to fetch it. 1234.5 must come back as ¥1234.50, with two decimals.
        user(mobile).balance = new BigDecimal("1234.5");
        main = userTab();
        assertEquals(mobile, text(main, R.id.tv_username));
        assertEquals("暂无简介", text(main, R.id.tv_intro));
        // shows waits up to 10 s for the reply to fill the field. The exact assertEquals after it
        // then reports the actual text if the wait failed.
        assertTrue(shows(main, R.id.tv_wallet_desc, "\u00a51234.50"));
        assertEquals("\u00a51234.50", text(main, R.id.tv_wallet_desc));
        // Once logged in, the same row opens UserInfoActivity instead of the login screen.
        main.findViewById(R.id.lay_user).performClick();
        started(UserInfoActivity.class.getName());
    }

    @Test
    public void profileChangesNicknameIntroAndPhoto() throws Exception {
        String mobile = AppDriver.login("pass123");
        UserInfoActivity info = AppDriver.open(UserInfoActivity.class);
        info.findViewById(R.id.lay_nickname).performClick();
        ChangeInfoActivity nick = next(ChangeInfoActivity.class);
        // A one-character nickname leaves the operate button disabled.
        type(nick, R.id.et_nickname, "王");
        assertFalse("one letter", nick.findViewById(R.id.btn_operate).isEnabled());
        // Thirteen characters typed through the Editable are cut to the first twelve, so the
        // field's filter caps the length at 12.
        type(nick, R.id.et_nickname, "一二三四五六七八九十壹贰叁");
        assertEquals("cut to 12", "一二三四五六七八九十壹贰", text(nick, R.id.et_nickname));
        // The nickname and the intro are both edited in ChangeInfoActivity and differ only in
        // field id. save returns the screen's result to the profile, which must then show the new
        // value.
        save(info, nick, R.id.et_nickname, R.id.tv_nickname, "股神小王");
        info.findViewById(R.id.lay_intro).performClick();
        save(info, next(ChangeInfoActivity.class), R.id.et_intro, R.id.tv_userintro, "价值投资");
        // The server store holds the nickname and signature, so the save reached the server and
        // not only the screen.
        assertEquals("股神小王", user(mobile).nick);
        assertEquals("价值投资", user(mobile).signature);

        // 头像: album, crop, upload; the URL the app keeps fetches that file from the image host
        info.findViewById(R.id.lay_photo).performClick();
        // The dialog's lay_camera row must start an ACTION_PICK intent, which started finds by its
        // action. The test answers with a content URI as if a picture had been picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.lay_camera).performClick();
        shadowOf(info).receiveResult(started(Intent.ACTION_PICK), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // The crop step is answered with a 300×300 bitmap in the data extra. That should trigger
        // the upload.
        shadowOf(info).receiveResult(started("com.android.camera.action.CROP"), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The upload is asynchronous, so the test waits until the saved photo URL points at the
        // image host.
        assertTrue(AppDriver.until(() -> SharedKit.getPhotoUrl(info).startsWith("http://files.example/upload/head/"), 10000));
        String url = SharedKit.getPhotoUrl(info);
        assertTrue(url, url.startsWith("http://files.example/upload/head/"));
        // Downloading the URL must give the same bytes as the file at FileUtil.getUserPhotoPath(),
        // so the upload sent the local cropped file unchanged.
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(Paths.get(FileUtil.getUserPhotoPath())), in.readAllBytes());
        }
        // A freshly built tab must show the edited nickname and intro.
        MainActivity main = userTab();
        assertEquals("股神小王", text(main, R.id.tv_username));
        assertEquals("价值投资", text(main, R.id.tv_intro));
        ImageView photo = (ImageView) main.findViewById(R.id.img_userphoto);
        // The photo loads asynchronously. Once the drawable no longer comes from the head_test
        // resource, the fetched picture has replaced the default.
        assertTrue(AppDriver.until(() -> shadowOf(photo.getDrawable()).getCreatedFromResId() != R.mipmap.head_test, 10000));
        assertNotEquals(R.mipmap.head_test, shadowOf(photo.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void passwordChangeChecksTheFormThenLogsOut() {
        String mobile = AppDriver.login("pass123");
        UserInfoActivity info = AppDriver.open(UserInfoActivity.class);
        info.findViewById(R.id.lay_changepsw).performClick();
        ChangeInfoActivity change = next(ChangeInfoActivity.class);
        // Each row holds the old password, new password, confirmation and expected toast. Only the
        // last row succeeds, so the earlier rows still run against pass123. pass1 is one character
        // short of six, and NewPass1 against newpass1 shows the comparison is case-sensitive.
        String[][] tries = {{"pass1", "newpass1", "newpass1", "必须输入6位或6位以上密码"},
                {"pass123", "newpass1", "newpass2", "两次输入密码不一致"},
                {"pass123", "newpass1", "NewPass1", "两次输入密码不一致"},
                {"wrong12", "newpass1", "newpass1", "密码错误"},
                {"pass123", "newpass1", "newpass1", "密码修改成功"}};
        for (String[] t : tries) {
            type(change, R.id.et_primarypsw, t[0]);
            type(change, R.id.et_newpsw, t[1]);
            type(change, R.id.et_confirmpsw, t[2]);
            // tap resets the toasts first, so each row is judged only by its own toast.
            tap(change, R.id.btn_operate, t[3]);
        }
        // A successful change is stored on the server and clears the local login state.
        assertEquals("newpass1", user(mobile).pass);
        assertFalse(SharedKit.isLogin(change));
        // Passing the change screen's result code back to the profile makes the profile finish.
        shadowOf(info).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), null);
        assertTrue(info.isFinishing());
    }

    @Test
    public void bindingRefusedByDefaultAndAuthorisedAlipayBindsThroughServer() {
        String mobile = AppDriver.login("pass123");
        UserInfoActivity info = AppDriver.open(UserInfoActivity.class);
        // With no AuthTask result set, the Alipay button toasts 授权失败 and the WeChat button 取消授权,
        // and the status stays 未绑定.
        tap(info, R.id.btn_bind_zfb, "授权失败");
        tap(info, R.id.btn_bind_wx, "取消授权");
        assertEquals("未绑定", text(info, R.id.tv_bind_alipay));
        Map<String, String> ok = new HashMap<>();
        // A result status of 9000 plus a result string carrying alipay_open_id 20880001 makes the
        // bind succeed. The server then stores that id as the user's ali.
        ok.put("resultStatus", "9000");
        ok.put("result", "success=\"true\"&result_code=\"200\"&alipay_open_id=\"20880001\"");
        AuthTask.setResultForTest(ok);
        tap(info, R.id.btn_bind_zfb, "支付宝绑定成功");
        assertEquals("20880001", user(mobile).ali);
        // While bound, the status text is empty.
        assertEquals("", text(info, R.id.tv_bind_alipay));
        // Tapping the same button again unbinds, and the store's ali goes back to an empty string.
        tap(info, R.id.btn_bind_zfb, "解除支付宝绑定成功");
        assertEquals("", user(mobile).ali);
    }

    @Test
    public void riskEvaluationFromUserTabAndShownAgain() {
        AppDriver.login("pass123");
        MainActivity main = userTab();
        // The first visit goes through the treaty screen; the steps follow once btn_agree is
        // clicked.
        main.findViewById(R.id.lay_risk_evaluate).performClick();
        Activity screen = next(EvaluateTreatyActivity.class);
        assertTrue(shows(screen, R.id.tv_desctitle, "投资者风险承受能力评估"));
        assertEquals("投资者风险承受能力评估", text(screen, R.id.tv_desctitle));
        screen.findViewById(R.id.btn_agree).performClick();
        // There is one string per step. A single letter is a single choice, and BC is a
        // multi-choice step.
        for (String pick : new String[]{"A", "A", "BC", "A"}) {
            screen = next(EvaluateStepActivity.class);
            assertFalse("下一步 before a choice", screen.findViewById(R.id.btn_next).isEnabled());
            // On a multi-choice step, round runs 2, 1, 0 and each pass clicks every picked box:
            // check, uncheck, check, so 下一步 is on, off, on. A single pick starts at round 0 and
            // gets one pass. Option views are found by id 201 plus the letter's offset from A, so
            // B is 202.
            for (int round = pick.length() > 1 ? 2 : 0; round >= 0; round--) { // 多选: check, uncheck, check
                for (char c : pick.toCharArray())
                    screen.findViewById(201 + c - 'A').performClick();
                assertEquals("下一步 on while a box is checked", round != 1, screen.findViewById(R.id.btn_next).isEnabled());
            }
            screen.findViewById(R.id.btn_next).performClick();
        }
        screen = next(EvaluateResultActivity.class);
        // The answer extra joins the picks with dashes.
        assertEquals("A-A-BC-A", screen.getIntent().getStringExtra("answer"));
        assertTrue(shows(screen, R.id.tv_result, "稳健型"));
        assertEquals("稳健型", text(screen, R.id.tv_result));
        screen.findViewById(R.id.btn_operate).performClick();

        // With an evaluation on record, the same row opens the result screen directly, with count
        // 9 and the same 稳健型 result.
        main.findViewById(R.id.lay_risk_evaluate).performClick();
        screen = next(EvaluateResultActivity.class);
        assertEquals(9, screen.getIntent().getIntExtra("count", 0));
        assertTrue(shows(screen, R.id.tv_result, "稳健型"));
        assertEquals("稳健型", text(screen, R.id.tv_result));
    }

    /** The launcher activity on its 我的 tab. */
    private static MainActivity userTab() {
        AppDriver.server();
        // A new MainActivity is built on every call, so it reads the current login state and
        // balance. selectItem(3) picks the 我的 tab, and idle(800) runs before returning.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectItem(3);
        AppDriver.idle(800);
        return main;
    }

    private static stubserver.Store.User user(String mobile) {
        // Returns the live store record, which the tests both read and write directly.
        return stubserver.StubServer.ensureStarted().store.byMobile(mobile);
    }

    /** The next started activity of that class or action, skipping others (e.g. the guide). */
    private static Intent started(String name) {
        Intent i;
        // Intents are consumed from the application-wide queue, and non-matching ones are dropped
        // for good. A match is either on the action or on the component's class name. An empty
        // queue ends in an AssertionError.
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName()))
                return i;
        throw new AssertionError("not started: " + name);
    }

    private static <T extends Activity> T next(Class<T> type) {
        T a = Robolectric.buildActivity(type, started(type.getName())).setup().get();
        AppDriver.idle(800);
        return a;
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the screen shows s there (a reply from the stand-in fills it); whether it did. */
    private static boolean shows(Activity a, int id, String s) {
        // Returns false after 10 s instead of throwing, so each caller asserts on the result.
        return AppDriver.until(() -> s.equals(text(a, id)), 10000);
    }

    /** Types as a user does: the field's own text changes, so its watchers see it. */
    private static void type(Activity a, int id, String s) {
        EditText e = (EditText) a.findViewById(id);
        // Replacing the whole Editable runs the field's filters and watchers, which is how the
        // 12-character cut takes effect.
        e.getText().replace(0, e.length(), s);
    }

    private static void tap(Activity a, int id, String toast) {
        // Resetting first means an earlier toast cannot satisfy the wait. The test waits for any
        // toast, then checks its exact text.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        assertTrue(AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Saves the value and hands the result back to the profile, which then shows it. */
    private static void save(UserInfoActivity info, ChangeInfoActivity c, int field, int shown, String s) {
        type(c, field, s);
        c.findViewById(R.id.btn_operate).performClick();
        assertTrue(AppDriver.until(() -> c.isFinishing(), 10000));
        // c.getIntent() is the intent the profile started, and Robolectric uses it to find the
        // matching request.
        shadowOf(info).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals(s, text(info, shown));
    }
}
