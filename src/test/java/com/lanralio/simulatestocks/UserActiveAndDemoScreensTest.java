/*
 * Follows the path from the fourth tab of MainActivity to the activities list, and from each list
 * row to its web page. For each row it checks the status text, the page title and the URL the
 * WebView loads. Robolectric only records the Intents a screen starts, so each step reads that
 * Intent and builds the next activity from it with Robolectric.buildActivity. The login and the
 * saved first state are set before MainActivity opens.
 */
package com.lanralio.simulatestocks;

import static com.lanralio.simulatestocks.AppDriver.idle;
import static com.lanralio.simulatestocks.AppDriver.open;
import static com.lanralio.simulatestocks.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.lanralio.simulatestocks.base.WebActivity;
import com.lanralio.simulatestocks.user.UserActiveActivity;
import com.lanralio.simulatestocks.util.SharedKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 9, job 16 (我的 → 活动 → an activity's page); job 17 (screens only the host starts) is in UnopenedScreensTest. */
@RunWith(RobolectricTestRunner.class)
public class UserActiveAndDemoScreensTest {

    @Test
    public void activitiesListOpensEachActivityPage() {
        AppDriver.login("pass123");
        SharedKit.saveFirstState(RuntimeEnvironment.getApplication(), false);
        MainActivity main = open(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.tabbar)).getChildAt(3).performClick();
        idle(300);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(R.id.lay_active).performClick();
        Intent toList = shadowOf(main).getNextStartedActivity();
        UserActiveActivity list = Robolectric.buildActivity(UserActiveActivity.class, toList).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_active);
        assertTrue(AppDriver.until(() -> lv.getCount() == 3, 10000)); // newest first: 邀请好友赢积分, 月度收益排行赛, 新手模拟炒股大赛
        String[] status = {"进行中", "进行中", "已结束"};
        for (int i = 0; i < 3; i++) {
            // setSelection and idle make row i a laid-out child. Its index among the children is i
            // minus the first visible position.
            lv.setSelection(i);
            idle(100);
            View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
            assertEquals(status[i], text(row.findViewById(R.id.tv_activestatus)));
            row.findViewById(R.id.lay_item_active).performClick();
            Intent toPage = shadowOf(list).getNextStartedActivity();
            WebActivity page = Robolectric.buildActivity(WebActivity.class, toPage).setup().get();
            assertEquals("活动详情", text(page.findViewById(R.id.tv_title)));
            // Rows come newest first while the ids count up, so row i opens activity 3 - i: row 0
            // loads /activity/3 and row 2 loads /activity/1.
            assertEquals("http://stocks.example/activity/" + (3 - i),
                    shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
        }
    }
}
