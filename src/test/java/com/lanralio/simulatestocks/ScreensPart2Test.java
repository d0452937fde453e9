package com.lanralio.simulatestocks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.RadioGroup;

import com.lanralio.simulatestocks.combination.*;
import com.lanralio.simulatestocks.fragment.CombinationFragment;
import com.lanralio.simulatestocks.fragment.HomeFragment;
import com.lanralio.simulatestocks.home.*;
import com.lanralio.simulatestocks.mycalendar.CalendarViewPagerFragment;
import com.lanralio.simulatestocks.util.SharedKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Part 2 (home, combinations): each screen opens, with its caller's extras, without an exception. */
@RunWith(RobolectricTestRunner.class)
public class ScreensPart2Test {

    @Test
    public void part2ScreensOpen() {
        try {
            stubserver.StubServer.ensureStarted(); // the app's servers, stood in for (stubs/server)
        } catch (IllegalStateException e) {
            System.out.println(e + ": another test JVM holds the stand-in's ports");
        }
        Context c = RuntimeEnvironment.getApplication();
        // logged in as an adviser, past the guide, the way login stores it
        SharedKit.saveFirstState(c, false);
        SharedKit.saveLoginState(c, true);
        SharedKit.saveToken(c, "token");
        SharedKit.saveUserId(c, "7");
        SharedKit.saveIaId(c, "3");
        ArrayList<CombStyleItem> styles = new ArrayList<>();
        CombStyleItem style = new CombStyleItem();
        style.setId(1);
        style.setTitle("价值");
        styles.add(style);
        Object[] step2 = {"combName", "组合", "sgIdea", "理念", "sgStyleIds", styles};
        Object[] step3 = join(step2, "runningTime", 30, "startTime", "2026-12-20", "targetYield", 8, "endYield", 4);
        Object[] step4 = join(step3, "isFree", 0, "subscribeFee", "10");
        Intent[] screens = {
                AppDriver.intent(RankListActivity.class), AppDriver.intent(RankExplainActivity.class), AppDriver.intent(ExpressActivity.class),
                AppDriver.intent(CompareProfitActivity.class), AppDriver.intent(PersonalHomeActivity.class, "simUid", "1"),
                AppDriver.intent(CombinActivity.class, "simUid", "1"),
                AppDriver.intent(CombinationActivity.class), AppDriver.intent(MySubscribeActivity.class), AppDriver.intent(SubscribeActivity.class),
                AppDriver.intent(CombDetailActivity.class, "sgID", "2", "iaId", "3"), AppDriver.intent(CombDetailActivity.class, "sgID", "2"),
                AppDriver.intent(IversterHomeActivity.class, "iaID", "3", "simUid", "1"),
                AppDriver.intent(AdjustRecordActivity.class, "sgID", "2"), AppDriver.intent(AdjustStorageActivity.class, "sgID", "2"),
                AppDriver.intent(CombLinkActivity.class, "tabIndex", 0, "sgID", "2"),
                AppDriver.intent(CombLinkActivity.class, "tabIndex", 1, "sgID", "2"),
                AppDriver.intent(CombFirstActivity.class), AppDriver.intent(InvestIdeaActivity.class, "idea", "理念"),
                AppDriver.intent(CombStyleActivity.class, "selStyles", styles, "allStyles", styles),
                AppDriver.intent(CombSecondActivity.class, step2), AppDriver.intent(CombSecondActivity.class),
                AppDriver.intent(CombThirdActivity.class, step3), AppDriver.intent(CombThirdActivity.class),
                AppDriver.intent(ConfimInfoActivity.class, step4), AppDriver.intent(ConfimInfoActivity.class),
        };
        for (Intent i : screens) {
            String name = i.getComponent().getShortClassName() + " " + i.getExtras();
            Activity a = open(i, name);
            if (a != null && a.isFinishing()) failures.add(name + " closed itself");
            if (a instanceof RankListActivity) {// the week tab, as a tap on it
                ((RadioGroup) a.findViewById(R.id.tabbar)).getChildAt(2).performClick();
                idle("RankWeekFragment");
                shown(a, RankWeekFragment.class);
            }
            if (a instanceof CombSecondActivity) shown(a, CalendarViewPagerFragment.class);
        }
        MainActivity main = (MainActivity) open(AppDriver.intent(MainActivity.class), "MainActivity/HomeFragment");
        if (main != null) {
            shown(main, HomeFragment.class);
            ((RadioGroup) main.findViewById(R.id.tabbar)).getChildAt(1).performClick();// a tap on the 组合 tab
            idle("CombinationFragment");
            shown(main, CombinationFragment.class);
        }
        if (!failures.isEmpty()) fail(String.join("\n", failures));
    }

    private static void shown(Activity a, Class<?> fragment) {
        assertNotNull(fragment.getSimpleName() + " not shown", ((FragmentActivity) a).getSupportFragmentManager()
                .getFragments().stream().filter(f -> fragment.isInstance(f) && f.getView() != null).findFirst().orElse(null));
    }

    private static Object[] join(Object[] a, Object... b) {
        Object[] r = java.util.Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    private final List<String> failures = new ArrayList<>();

    private Activity open(Intent intent, String name) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            idle(name);
            return a;
        } catch (Throwable t) {
            t.printStackTrace();
            failures.add(name + " threw " + t);
            return null;
        }
    }

    private void idle(String name) {
        try {
            for (int k = 0; k < 8; k++) {// lets the server's answers arrive and be shown
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
            }
        } catch (Throwable t) {
            t.printStackTrace();
            failures.add(name + " threw " + t);
        }
    }
}
