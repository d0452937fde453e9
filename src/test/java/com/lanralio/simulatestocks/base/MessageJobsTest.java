/*
 * Robolectric tests that drive the message centre, push dialogs, settings screens and the web
 * page's JS bridge against the stub server, seeding its store directly where a test needs data the
 * app cannot create. Each test logs in through AppDriver or stays logged out, then clicks real
 * views. It waits with until or idle for the server's asynchronous replies before it checks texts,
 * toasts, dialogs and the intents the activities started. A screen is followed by taking the
 * intent its shadow recorded and building that activity with start(), which first checks the
 * target class. When message() adds a row, it holds the store's monitor, the same lock messages()
 * takes when it edits a user.
 */
package com.lanralio.simulatestocks.base;

import static com.lanralio.simulatestocks.AppDriver.idle;
import static com.lanralio.simulatestocks.AppDriver.login;
import static com.lanralio.simulatestocks.AppDriver.open;
import static com.lanralio.simulatestocks.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.combination.CombDetailActivity;
import com.lanralio.simulatestocks.interest.ExamResultActivity;
import com.lanralio.simulatestocks.interest.InterestActivity;
import com.lanralio.simulatestocks.user.FeedbackActivity;
import com.lanralio.simulatestocks.util.JSMobileConfig;
import com.lanralio.simulatestocks.util.SharedKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Store;
import stubserver.StubServer;

/** Issue 9 jobs 8-11: messages, push notifications, settings and about, web pages with the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * Goes through ensureStarted on every call. message() locks on the returned store and then
     * calls this again, so that lock only covers those calls if the same store comes back each
     * time.
     */
    private static Store store() {
        return StubServer.ensureStarted().store;
    }

    /** Adds a news row for the user, as the server does on a review or a subscribed combination's trade. */
    private static void message(String mobile, String type, String text, String module, String id) {
        // The row is added under the store's monitor, as messages() does for iaStatus. The last
        // two strings are the same for every row this helper adds.
        synchronized (store()) {
            store().message(store().byMobile(mobile), type, text, module, id, "智能策略一号", "买入 浦发银行");
        }
    }

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so a second call gives
     * the next one or null. messageErrors relies on that null when a click started nothing.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Intent intent, Class<T> type) {
        // Checks the target before building it, so a wrong screen fails with both class names
        // instead of on a missing view later.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume. The idle below gives the new screen time for its
        // first loads before the caller asserts.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(800);
        return activity;
    }

    /** The details button of the first (newest) row of a message list. */
    private static void details(SystemMessageActivity list) {
        ListView lv = list.findViewById(R.id.lv_message);
        // Waits up to 10 s for at least one row. Rows come from the server after the screen opens.
        assertTrue(until(() -> lv.getAdapter().getCount() > 0, 10000));
        // getView with a null convertView inflates a fresh row for position 0. The click does not
        // depend on the ListView having laid out on-screen children.
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.btn_details).performClick();
        idle(800);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of the latest dialog's prompt line: "您还未登录" for the login prompt. */
    private static String prompt() {
        // Reads the newest dialog only. If no dialog was shown, getLatestDialog is null and this
        // throws instead of returning a text.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_prompt)).getText().toString();
    }

    /** The buttons row of the share board (the latest dialog). */
    private static ViewGroup shareButtons() {
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Relies on the board's layout: the content's first child is the board, and its second
        // child is the row of buttons. webBridge expects five of them, with 微信 first.
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    // Job 8: the poll lights the envelope; the message centre and its lists open each row's target.
    @Test
    public void messages() {
        // login returns the mobile number, which is later used to find the user in the store.
        String mobile = login("abc123");
        // The flag is static, so it is cleared first; the later wait only passes once this test's
        // poll has set it again.
        MainActivity.hasNewMsg = false;
        // This first MainActivity only lets the poll record the welcome message as seen. It is
        // destroyed before the second one, so its Timer stops.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        // the poll's first run counts the welcome message as already seen
        assertTrue(until(() -> SharedKit.getSystemMessage(first.get()) > 0, 10000));
        first.pause().stop().destroy();
        synchronized (store()) {
            // The adviser status is reset under the store lock before review approves the user.
            // The approval gives the second system row and the status 1 checked below.
            store().byMobile(mobile).iaStatus = 0;
        }
        assertTrue(StubServer.ensureStarted().review(mobile, true, ""));
        // A combination trade row for combination id "1". Its details click later passes that id
        // as sgID.
        message(mobile, "group", "group_trade", "group", "1");
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = second.get();
        // the poll runs when MainActivity starts, then every 5 minutes (java.util.Timer)
        assertTrue(until(() -> MainActivity.hasNewMsg && MainActivity.systemNewsCount > 0, 10000));
        // its broadcast may come before HomeFragment listens: going to 我的 and back shows the shared flag
        main.selectItem(3);
        idle(200);
        main.selectItem(0);
        idle(200);
        ImageView envelope = main.findViewById(R.id.img_msg);
        // The drawable's source resource shows the envelope switched to the selected icon, which
        // is the new-message state.
        assertEquals(R.mipmap.icon_message_sel, shadowOf(envelope.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.lay_msg).performClick();
        MessageHomeActivity home = start(next(main), MessageHomeActivity.class);
        // The badge counts only the approval: the welcome message was marked seen by the first
        // poll.
        assertEquals("1", text(home, R.id.tv_system_mark));
        assertEquals("恭喜您，投顾入驻申请已审核通过，现在可以创建您的组合了。",
                text(home, R.id.tv_system_desc));

        home.findViewById(R.id.lay_system_msg).performClick();
        SystemMessageActivity system = start(next(home), SystemMessageActivity.class);
        assertTrue(until(() -> ((ListView) system.findViewById(R.id.lv_message)).getAdapter().getCount() > 0, 10000));
        // Two system rows: the welcome message and the approval.
        assertEquals(2, ((ListView) system.findViewById(R.id.lv_message)).getAdapter().getCount());
        details(system); // the approval message opens the adviser status
        // The details click waits for a server reply before it starts a screen, so the test waits
        // here rather than reading the intent at once.
        assertTrue(until(() -> shadowOf(system).peekNextStartedActivity() != null, 10000));
        Intent status = next(system);
        assertEquals(ExamResultActivity.class.getName(), status.getComponent().getClassName());
        assertEquals(1, status.getIntExtra("status", -1));

        home.findViewById(R.id.lay_combin_msg).performClick();
        SystemMessageActivity comb = start(next(home), SystemMessageActivity.class);
        assertEquals("订阅组合", text(comb, R.id.tv_title));
        details(comb);
        // "1" is the id given to the group row seeded above.
        assertEquals("1", next(comb).getStringExtra("sgID"));

        home.findViewById(R.id.lay_active_msg).performClick();
        SystemMessageActivity active = start(next(home), SystemMessageActivity.class);
        assertEquals("活动信息", text(active, R.id.tv_title));
        ListView none = active.findViewById(R.id.lv_message);
        // The activity list has no rows. A pull opens the refresh header, pushing the list down,
        // and the failed or empty load closes it again.
        AppDriver.pull(active.findViewById(R.id.refresh_layout_message));
        assertTrue(none.getTop() > 0);// pulled down
        assertTrue(until(() -> none.getTop() == 0, 10000));// and closed again, with nothing to load
        second.pause().stop().destroy(); // stops the poll's Timer
    }

    // Rows with a wrong id are refused; a rejected token logs the user out.
    @Test
    public void messageErrors() {
        String mobile = login("abc123");
        // A system row in module ia with id "5". Its details are refused with the parameter-error
        // toast instead of opening a screen.
        message(mobile, "system", "welcome", "ia", "5");
        // message_type 0 opens the system list and 1 opens the combination list.
        SystemMessageActivity list = open(SystemMessageActivity.class, "message_type", 0);
        details(list);
        assertEquals("参数错误，无法查看详情", ShadowToast.getTextOfLatestToast());
        message(mobile, "group", "group_trade", "group", "0");
        list = open(SystemMessageActivity.class, "message_type", 1);
        // Clears the earlier toast, so the same text must be produced again by this click.
        ShadowToast.reset();
        details(list);
        assertEquals("参数错误，无法查看详情", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(list));
        // The stub server rejects this token. The next list load makes the app drop the login,
        // which the wait below observes.
        SharedKit.saveToken(list, "expired");
        SystemMessageActivity expired = open(SystemMessageActivity.class, "message_type", 0);
        assertTrue(until(() -> !SharedKit.isLogin(RuntimeEnvironment.getApplication()), 10000));
        // a pull the server refuses ends as failed
        AppDriver.pull(expired.findViewById(R.id.refresh_layout_message));
        assertTrue(until(() -> "刷新失败".equals(text(expired, R.id.state_tv)), 10000));
    }

    /** Does JPush's part: the broadcast it sends the app's receiver; returns the dialog the receiver opens. */
    private static PushDialogActivity pushed(String action, String textKey, String text, String extras) {
        Context app = RuntimeEnvironment.getApplication();
        // Category and package are both set to the app's package, so only the app's own receiver
        // gets the broadcast, as a JPush delivery would reach it.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                .putExtra(textKey, text).putExtra(JPushInterface.EXTRA_EXTRA, extras));
        // The receiver starts the dialog through the application context, so the started intent is
        // read from the application's shadow, not an activity's.
        assertTrue(until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), PushDialogActivity.class);
    }

    // Job 9: a push for the user: a combination, or the adviser status.
    @Test
    public void push() {
        login("abc123");
        // The extras key "moudle" is spelled the way the receiver reads it. Module group with id 1
        // leads to the combination detail.
        PushDialogActivity push = pushed(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "组合调仓",
                "{\"moudle\":\"group\",\"id\":1}");
        assertEquals("消息提醒 组合调仓", text(push, R.id.tv_prompt) + " " + text(push, R.id.tv_msg));
        push.findViewById(R.id.btn_confirm).performClick();
        Intent comb = next(push);
        assertEquals(CombDetailActivity.class.getName(), comb.getComponent().getClassName());
        assertEquals("1", comb.getStringExtra("sgID"));
        // An opened notification carries its text under EXTRA_ALERT and no extras. The prompt then
        // reads 通知提醒 instead of 消息提醒.
        push = pushed(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_ALERT, "审核通过", null);
        assertEquals("通知提醒 审核通过", text(push, R.id.tv_prompt) + " " + text(push, R.id.tv_msg));

        // Opened directly with type 1. Module ia and id 0 send a user who has not applied to the
        // adviser application.
        push = open(PushDialogActivity.class, "type", 1, "extras", "{\"moudle\":\"ia\",\"id\":0}");
        push.findViewById(R.id.btn_confirm).performClick(); // a new user has not applied: the application opens
        assertTrue(until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 10000));
        assertEquals(InterestActivity.class.getName(), next(push).getComponent().getClassName());
    }

    @Test
    public void pushErrors() {
        // Type 0 is the notification form: its button row is hidden. No one is logged in, so the
        // confirm click gives the login prompt.
        PushDialogActivity push = open(PushDialogActivity.class, "type", 0, "extras", "{\"moudle\":\"ia\",\"id\":0}");
        assertEquals("通知提醒", text(push, R.id.tv_prompt));
        assertEquals(View.GONE, push.findViewById(R.id.lay_btn).getVisibility());
        push.findViewById(R.id.btn_confirm).performClick(); // logged out: the login prompt
        assertEquals("您还未登录", prompt());
        // No type is passed. A group push with id 0 is refused with the parameter-error toast.
        push = open(PushDialogActivity.class, "extras", "{\"moudle\":\"group\",\"id\":0}");
        push.findViewById(R.id.btn_confirm).performClick();
        assertEquals("参数错误，无法查看详情", ShadowToast.getTextOfLatestToast());
    }

    // Job 10: settings — help, feedback, about, cache.
    @Test
    public void settings() throws Exception {
        login("abc123");
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.lay_help).performClick();
        assertEquals("帮助中心", text(start(next(setting), WebActivity.class), R.id.tv_title));

        setting.findViewById(R.id.lay_suggest).performClick();
        // The name is two Chinese characters, the shortest the form accepts, and the form is
        // submitted while logged in.
        FeedbackActivity feedback = start(next(setting), FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_name)).setText("张三");
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("行情刷新太慢");
        feedback.findViewById(R.id.btn_operate).performClick();
        // Waits for the progress dialog to close, which happens when the server's reply comes. The
        // toast and finish are checked only after that.
        assertTrue(until(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000)); // the reply closes 数据提交中...
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());

        setting.findViewById(R.id.lay_about).performClick();
        AboutActivity about = start(next(setting), AboutActivity.class);
        assertEquals("V1.0", text(about, R.id.tv_version));
        // The agreement link opens a dialog, not a new screen.
        about.findViewById(R.id.tv_deal).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        about.findViewById(R.id.lay_guid).performClick();
        assertEquals("com.lanralio.simulatestocks.GuideActivity", next(about).getComponent().getClassName());
        about.findViewById(R.id.lay_about).performClick();
        IntroPlatformActivity intro = start(next(about), IntroPlatformActivity.class);
        // One view plus four more make up the intro layout's children.
        assertEquals(1 + 4, ((ViewGroup) intro.findViewById(R.id.lay_intro)).getChildCount());

        try (FileOutputStream out = new FileOutputStream(new File(setting.getCacheDir(), "page.tmp"))) {
            // Writes 2048 bytes into the cache directory. 2048 / 1024 gives the 2.00KB shown after
            // the screen is opened again below.
            out.write(new byte[2048]);
        }
        // A new settings screen is opened so the size is read after the file exists.
        setting = open(SettingActivity.class);
        TextView cache = setting.findViewById(R.id.tv_cache);
        assertEquals("2.00KB", cache.getText().toString());
        // Clicking the size clears the cache. The text then shows zero and the directory is empty.
        cache.performClick();
        assertEquals("0.0B", cache.getText().toString());
        assertEquals(0, setting.getCacheDir().list().length);
    }

    // The feedback form's checks, and the login the feedback needs.
    @Test
    public void feedbackErrors() {
        SettingActivity setting = open(SettingActivity.class);
        setting.findViewById(R.id.lay_suggest).performClick();
        // Logged out, the feedback entry starts nothing and shows the login prompt instead.
        assertEquals(null, next(setting));
        assertEquals("您还未登录", prompt());
        FeedbackActivity feedback = open(FeedbackActivity.class);
        EditText name = feedback.findViewById(R.id.et_name);
        name.setText("a");
        assertEquals("", name.getText().toString()); // only Chinese characters stay
        name.setText("张");
        // A single character fails the 2-6 character rule.
        feedback.findViewById(R.id.btn_operate).performClick();
        assertEquals("必须输入2-6个字的中文姓名", ShadowToast.getTextOfLatestToast());
        name.setText("");
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("12345");
        // With the name empty, submission gets past the name check and reaches the phone check,
        // which rejects 12345.
        feedback.findViewById(R.id.btn_operate).performClick();
        assertEquals("电话号码格式错误", ShadowToast.getTextOfLatestToast());
    }

    // Job 11: a web page's script calls the bridge to share and, once logged in, to invite.
    @Test
    public void webBridge() {
        // No one is logged in yet: the share works, but the invite must prompt for login.
        WebActivity web = open(WebActivity.class, "title", "邀请好友", "url", "http://stocks.example/invite/index");
        // Takes the object the WebView registered under JS2MOBILE and calls its methods directly,
        // as a page script would.
        JSMobileConfig bridge = (JSMobileConfig) shadowOf(web.webView).getJavascriptInterface(JSMobileConfig.JS2MOBILE);
        bridge.shareLink("http://stocks.example/invite/index");
        idle(200);
        // The board is kept before the click, because the latest dialog may change afterwards. The
        // click on 微信 must close it.
        Dialog board = ShadowDialog.getLatestDialog();
        assertEquals(5, shareButtons().getChildCount());
        assertEquals("微信", ((TextView) shareButtons().getChildAt(0)).getText().toString());
        shareButtons().getChildAt(0).performClick();
        assertFalse(board.isShowing());

        bridge.inviteFriend("http://stocks.example/invite/index", "", ""); // logged out: the login prompt
        idle(200);
        assertEquals("您还未登录", prompt());
        login("abc123");
        // After login, the same invite call opens the share board instead of the prompt.
        bridge.inviteFriend("http://stocks.example/invite/index", "", "");
        idle(200);
        assertEquals(5, shareButtons().getChildCount());
    }
}
