package com.lanralio.simulatestocks;

import static com.lanralio.simulatestocks.AppDriver.idle;
import static com.lanralio.simulatestocks.AppDriver.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanralio.common_library.view.WheelView;
import com.lanralio.simulatestocks.base.MessageActivity;
import com.lanralio.simulatestocks.base.SubscribeMessageActivity;
import com.lanralio.simulatestocks.base.WebActivity;
import com.lanralio.simulatestocks.user.UserActiveActivity;
import com.lanralio.simulatestocks.util.SharedKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Issue 9, jobs 16 (我的 → 活动 → an activity's page) and 17 (screens only the host starts, by the manifest). */
@RunWith(RobolectricTestRunner.class)
public class UserActiveAndDemoScreensTest {

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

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
        idle(800);
        ListView lv = (ListView) list.findViewById(R.id.lv_active);
        assertEquals(3, lv.getCount()); // newest first: 邀请好友赢积分, 月度收益排行赛, 新手模拟炒股大赛
        String[] status = {"进行中", "进行中", "已结束"};
        for (int i = 0; i < 3; i++) {
            lv.setSelection(i);
            idle(100);
            View row = lv.getChildAt(i - lv.getFirstVisiblePosition());
            assertEquals(status[i], text(row.findViewById(R.id.tv_activestatus)));
            row.findViewById(R.id.lay_item_active).performClick();
            Intent toPage = shadowOf(list).getNextStartedActivity();
            WebActivity page = Robolectric.buildActivity(WebActivity.class, toPage).setup().get();
            assertEquals("活动详情", text(page.findViewById(R.id.tv_title)));
            assertEquals("http://stocks.example/activity/" + (3 - i),
                    shadowOf((WebView) page.findViewById(R.id.wv_web)).getLastLoadedUrl());
        }
    }

    @Test
    public void cityPickerDemoWritesPickedProvinceAndCity() {
        TestActivity demo = open(TestActivity.class);
        TextView shown = (TextView) demo.findViewById(R.id.select_tv);
        demo.findViewById(R.id.show_select_btn).performClick();
        assertEquals("北京市  东城区", shown.getText().toString()); // the inline picker
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_province)).setDefault(1);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("天津市  和平区", shown.getText().toString());
        assertFalse(dialog.isShowing());
        demo.findViewById(R.id.show_select_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("北京市  东城区", shown.getText().toString());
    }

    @Test
    public void newsListShowsTheUsersMessages() {
        AppDriver.login("pass123");
        MessageActivity news = open(MessageActivity.class);
        ListView lv = (ListView) news.findViewById(R.id.lv_message);
        assertEquals(1, lv.getCount());
        assertEquals("欢迎来到【智能炒股】，这里有丰富的组合类型供您选择，让天下没有难炒的股票！",
                text(lv.getChildAt(0).findViewById(R.id.tv_msg_content)));
    }

    @Test
    public void subscribeTabsAndLibraryTestScreenOpen() {
        SubscribeMessageActivity sub = open(SubscribeMessageActivity.class);
        assertEquals("订阅组合", text(sub.findViewById(R.id.tv_title)));
        RadioGroup tabs = (RadioGroup) sub.findViewById(R.id.tabbar);
        assertEquals("全部", text(tabs.getChildAt(0)));
        tabs.getChildAt(1).performClick();
        idle(300);
        assertEquals(1, ((ViewPager) sub.findViewById(R.id.vp_tab)).getCurrentItem());
        assertFalse(open(com.lanralio.common_library.TestActivity.class).isFinishing());
    }
}
