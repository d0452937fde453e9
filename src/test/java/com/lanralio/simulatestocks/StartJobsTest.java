/*
 * Runs the app's start-up paths end to end against StubServer. It covers the first-run guide and
 * its buttons, tab switching on MainActivity with double-back to exit, the stored stock list used
 * by SearchActivity and the watch list, and the update check with its download and install. The
 * tests share preferences through SharedKit on the application context. They wait for network
 * answers with AppDriver's idle and until, so checks that depend on a response poll rather than
 * check once. laterRun is the usual entry: it saves the first-run flag as false before opening
 * MainActivity, so no guide intervenes.
 */
package com.lanralio.simulatestocks;

import static com.lanralio.simulatestocks.AppDriver.idle;
import static com.lanralio.simulatestocks.AppDriver.open;
import static com.lanralio.simulatestocks.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanralio.simulatestocks.base.RegisterActivity;
import com.lanralio.simulatestocks.base.SearchActivity;
import com.lanralio.simulatestocks.dialog.LoginOutDialog;
import com.lanralio.simulatestocks.dialog.UpdateAppDialog;
import com.lanralio.simulatestocks.fragment.CombinationFragment;
import com.lanralio.simulatestocks.fragment.HomeFragment;
import com.lanralio.simulatestocks.fragment.MarketFragment;
import com.lanralio.simulatestocks.fragment.UserFragment;
import com.lanralio.simulatestocks.stocks.StocksParActivity;
import com.lanralio.simulatestocks.util.SharedKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

/** Issue 9, start-up jobs: first-run guide, the main tabs and leaving, the stored stock list with search, the update check. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The application context that every SharedKit read and write in these tests uses.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Consumes the next started Intent and returns its class name, or null if nothing was started.
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * Calls onKeyDown directly with only a key-down event, then idles 100 ms so posted work runs.
     */
    private static void back(Activity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    /** A later run: the first-run flag is already false. */
    private MainActivity laterRun() {
        // The flag is saved before MainActivity opens, because MainActivity decides whether to
        // start the guide while opening.
        AppDriver.server();
        SharedKit.saveFirstState(app, false);
        return open(MainActivity.class);
    }

    @Test
    public void firstRunShowsGuideAndLaterRunsGoStraightToMain() {
        // No first-run flag has been saved in this test, so MainActivity starts the guide.
        AppDriver.server();
        MainActivity main = open(MainActivity.class);
        Intent guideIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        // Four pages, so page index 3 is the last one.
        assertEquals(4, pager.getAdapter().getCount());
        // 跳过 jumps to the last page, where 登录/立即使用 replace it
        guide.findViewById(R.id.btn_skip).performClick();
        idle(100);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.lay_operate).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.btn_skip).getVisibility());
        // Leaving the last page brings 跳过 back and hides the 登录/立即使用 row.
        pager.setCurrentItem(2);
        idle(100);
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_skip).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.lay_operate).getVisibility());
        // 登录 opens registration, finishes the guide and clears the first-run flag, as the next
        // three checks show.
        guide.findViewById(R.id.btn_login).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                shadowOf(guide).getNextStartedActivity()).setup().get();
        assertEquals("注册账号", ((TextView) register.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(guide.isFinishing());
        assertFalse(SharedKit.isFirstState(app));
        // the guide again (About → 新手引导): 立即使用 opens the main screen
        GuideActivity again = open(GuideActivity.class);
        // Opened directly, not from MainActivity, yet 立即使用 still starts MainActivity and finishes
        // the guide.
        again.findViewById(R.id.btn_use).performClick();
        assertEquals(MainActivity.class.getName(), next(again));
        assertTrue(again.isFinishing());
        // later runs show no guide
        assertNull(next(open(MainActivity.class)));
    }

    @Test
    public void tabsSwitchFragmentsAndBackTwiceExits() {
        // A second activity is opened so the test can check that leaving finishes it as well.
        MainActivity main = laterRun();
        SearchActivity other = open(SearchActivity.class);
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabbar);
        String[] names = {"首页", "组合", "行情", "我的"};
        Class<?>[] types = {HomeFragment.class, CombinationFragment.class, MarketFragment.class, UserFragment.class};
        for (int i = 0; i < 4; i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(names[i], tab.getText().toString());
            tab.performClick();
            idle(300);
            // main.fts holds one fragment per tab, in the same order as the tab buttons.
            assertTrue(types[i].isInstance(main.fts.get(i)));
            // Only fragments of tabs already clicked are checked; the current one must be visible
            // and each earlier one hidden.
            for (int j = 0; j <= i; j++)
                assertEquals("tab " + i + ", fragment " + j, i != j, main.fts.get(j).isHidden());
        }
        // On any tab but 首页, back switches to 首页 instead of starting the exit prompt.
        back(main); // on 我的: back to 首页
        assertFalse(main.fts.get(0).isHidden());
        assertTrue(main.fts.get(3).isHidden());
        assertNotEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2100 ms exceeds the window for a second press, so the next back only shows the prompt
        // again.
        idle(2100); // too late: asks again
        back(main);
        assertFalse(main.isFinishing());
        // A second press within the window finishes MainActivity.
        back(main);
        assertTrue(main.isFinishing());
        assertTrue(other.isFinishing());
    }

    /** The shown row of the search list at position i. */
    private static View row(ListView list, int i) {
        // Child views exist only for shown rows, so the adapter position is shifted by the first
        // visible position.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }

    /**
     * Types the text, waits 300 ms, and joins the tv_stock text of every shown row with ';',
     * giving "" when no row is shown.
     */
    private static String search(SearchActivity s, String text) {
        ((EditText) s.findViewById(R.id.et_search)).setText(text);
        idle(300);
        ListView list = (ListView) s.findViewById(R.id.lv_search);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++)
            sb.append(((TextView) row(list, i).findViewById(R.id.tv_stock)).getText()).append(';');
        return sb.toString();
    }

    @Test
    public void laterRunStoresStockListForSearchAndWatchList() {
        laterRun();
        // The first laterRun fetches the stock list and stores the fetch time, which starts at 0.
        assertTrue(until(() -> SharedKit.getInitStockTime(app) != 0, 10000));
        // day is 86,400,000 ms.
        long stored = SharedKit.getInitStockTime(app), day = 24 * 3600 * 1000L;
        // fetched again only when more than 7 days old
        SharedKit.setInitStockTime(app, stored - 6 * day);
        laterRun();
        // A list marked 6 days old is kept: the stored time is unchanged.
        assertEquals(stored - 6 * day, SharedKit.getInitStockTime(app));
        // Marked 8 days old, the list is fetched again and the stored time moves back to at least
        // stored.
        SharedKit.setInitStockTime(app, stored - 8 * day);
        laterRun();
        // Each of the three laterRun calls so far ends with one update dialog.
        assertTrue(until(() -> SharedKit.getInitStockTime(app) >= stored // and all three update offers: a late one would cover the prompt below
                && ShadowDialog.getShownDialogs().stream().filter(UpdateAppDialog.class::isInstance).count() == 3, 10000));
        // "+" before logging in asks to log in
        SearchActivity s = open(SearchActivity.class);
        // Lowercase initials find a stock by its Chinese name.
        assertEquals("招商银行  600036;", search(s, "zsy"));
        // 添加 before any login opens LoginOutDialog instead of adding.
        row((ListView) s.findViewById(R.id.lv_search), 0).findViewById(R.id.lay_oparate_search).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginOutDialog);
        String mobile = AppDriver.login("pass123");
        s = open(SearchActivity.class);
        // After dropping the Chinese character, "60003" matches both codes that start with it.
        assertEquals("中信证券  600030;招商银行  600036;", search(s, "60003浦")); // Chinese is dropped
        // Whitespace alone matches nothing.
        assertEquals("", search(s, "  "));
        assertEquals("招商银行  600036;", search(s, "600036"));
        ListView list = (ListView) s.findViewById(R.id.lv_search);
        View row = row(list, 0);
        // A row click opens StocksParActivity with the code prefixed by its exchange, "sh".
        row.findViewById(R.id.layout).performClick();
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(StocksParActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("sh600036", detail.getStringExtra("stockCode"));
        // Adding is confirmed by a toast from the server answer, so the test polls for it.
        row.findViewById(R.id.lay_oparate_search).performClick();
        assertTrue(until(() -> "添加自选成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_added).getVisibility());
        StubServer server = StubServer.ensureStarted();
        // The server's watch list for this user now starts with the added code.
        assertEquals("sh600036", server.store.byMobile(mobile).optional.get(0).get("stock_code").getAsString());
        // a later search shows it as added, and "+" sends nothing more
        search(s, "zs");
        // The search above used "zs"; the added stock shows the added mark instead of the "+"
        // icon.
        View again = row(list, 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.img_added).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.img_addsearch).getVisibility());
        again.findViewById(R.id.lay_oparate_search).performClick();
        idle(300);
        // The second "+" click added nothing on the server.
        assertEquals(1, server.store.byMobile(mobile).optional.size());
    }

    @Test
    public void updateCheckOffersNewerVersionDownloadsAndInstalls() {
        // First, with the server reporting the app's own version, no update is offered.
        StubServer server = StubServer.ensureStarted();
        // Returns the previous server version, which finally restores so later steps see the newer
        // one.
        String current = server.setAppVersionForTest("1.0"); // the app's own versionName
        try {
            laterRun();
            assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
        } finally {
            server.setAppVersionForTest(current);
        }
        MainActivity main = laterRun();
        assertTrue(until(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateAppDialog && dialog.isShowing());
        // The dialog shows the version the server reported, prefixed with "ver".
        assertEquals("版本号：ver" + current, ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
        // Confirming hides the offer and makes a progress dialog the latest dialog.
        dialog.findViewById(R.id.btn_confirm).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(dialog.isShowing());
        // The download runs in the background, so the install Intent appears only after polling.
        assertTrue(until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded package file exists and is not empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertFalse(progress.isShowing());
        // The progress text ends at "100%", even though the dialog is already closed.
        assertTrue(until(() -> "100%".equals(((TextView) progress.findViewById(R.id.tv_progress)).getText().toString()), 10000));
    }
}
