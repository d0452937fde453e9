package com.lanralio.simulatestocks.combination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.entity.CombinationInfo;
import com.lanralio.simulatestocks.fragment.CombinationFragment;
import com.lanralio.simulatestocks.fragment.UserFragment;
import com.lanralio.simulatestocks.mycalendar.CalendarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 组合：组合列表（状态、排序）、组合详情与免费订阅、投顾创建组合（只可一个）。 */
@RunWith(RobolectricTestRunner.class)
public class CombJobsTest {

    private static View fragment(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null)
                return f.getView();
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static List<CombinationInfo> rows(View v, int listId) {
        ListAdapter a = ((ListView) v.findViewById(listId)).getAdapter();
        List<CombinationInfo> l = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i) instanceof CombinationInfo)
                l.add((CombinationInfo) a.getItem(i));
        return l;
    }

    private static List<String> names(View v, int listId) {
        List<String> l = new ArrayList<>();
        rows(v, listId).forEach(c -> l.add(c.getSgName()));
        return l;
    }

    private static void sortBy(View v, int index) {
        v.findViewById(R.id.lay_sort).performClick();
        ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.performItemClick(null, index, index);
        AppDriver.idle(1000);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, i).setup().get();
        AppDriver.idle(800);
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void marketListsDetailAndFreeSubscription() {
        AppDriver.login("abc123");
        MainActivity main = AppDriver.open(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.tabbar)).getChildAt(1).performClick();// 组合 tab
        AppDriver.idle(1500);
        View v = fragment(main, CombinationFragment.class);
        assertTrue(names(v, R.id.lv_comb_ording).contains("热点追踪"));// 预约中 (T)
        RadioGroup tabs = v.findViewById(R.id.tabbar);
        tabs.getChildAt(2).performClick();
        AppDriver.idle(1000);
        assertTrue(names(v, R.id.lv_comb_finished).containsAll(Arrays.asList("银行红利", "消费龙头", "券商先锋")));
        assertTrue(!names(v, R.id.lv_comb_finished).contains("蓝筹稳进"));
        tabs.getChildAt(1).performClick();
        AppDriver.idle(1000);
        assertTrue(names(v, R.id.lv_comb_running).containsAll(Arrays.asList("蓝筹稳进", "科技成长")));
        sortBy(v, 1);// 目标收益最高
        assertEquals("科技成长", names(v, R.id.lv_comb_running).get(0));
        sortBy(v, 3);// 关注度最高
        CombinationInfo top = rows(v, R.id.lv_comb_running).get(0);
        assertEquals("蓝筹稳进", top.getSgName());

        CombDetailActivity detail = AppDriver.open(CombDetailActivity.class, "sgID", top.getSgId(), "iaId", top.getIaId());
        AppDriver.until(() -> text(detail, R.id.tv_user_name).length() > 0 && text(detail, R.id.btn_tiaoc).length() > 0, 10000);
        assertEquals("蓝筹稳进", text(detail, R.id.tv_title));
        assertEquals("10.00%", text(detail, R.id.td_1));
        assertEquals("王稳健", text(detail, R.id.tv_user_name));
        assertEquals("免费", text(detail, R.id.tv_subscrip_fee));
        assertEquals("订阅", text(detail, R.id.btn_tiaoc));
        detail.findViewById(R.id.btn_tiaoc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppDriver.idle(1000);
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已订阅", text(detail, R.id.btn_tiaoc));
    }

    @Test
    public void adviserCreatesOnlyOneCombination() {
        AppDriver.server();
        LoginActivity login = AppDriver.open(LoginActivity.class);// 种子投顾 陈均衡：只有已结束的组合
        ((EditText) login.findViewById(R.id.et_usercode)).setText("13800000004");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        AppDriver.idle(1500);
        MainActivity main = AppDriver.open(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.tabbar)).getChildAt(3).performClick();// 我的
        AppDriver.idle(1000);
        fragment(main, UserFragment.class).findViewById(R.id.lay_combination).performClick();
        AppDriver.idle(1000);
        CombinationActivity mine = next(main, CombinationActivity.class);
        mine.findViewById(R.id.btn_create).performClick();

        CombFirstActivity first = next(mine, CombFirstActivity.class);
        EditText name = first.findViewById(R.id.et_comb_name);
        first.findViewById(R.id.tv_invest_idea).performClick();
        shadowOf(first).receiveResult(shadowOf(first).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("idea", "稳健配置"));
        first.findViewById(R.id.tv_comb_style).performClick();
        Intent styles = shadowOf(first).getNextStartedActivity();
        ArrayList<CombStyleItem> all = (ArrayList<CombStyleItem>) styles.getSerializableExtra("allStyles");
        shadowOf(first).receiveResult(styles, Activity.RESULT_OK,
                new Intent().putExtra("selStyles", new ArrayList<>(all.subList(0, 1))));
        name.setText("蓝筹稳进");// 已有的名称
        first.findViewById(R.id.btn_operate).performClick();
        AppDriver.idle(800);
        assertEquals("组合名称重复", ShadowToast.getTextOfLatestToast());
        name.setText("新组合" + (int) (Math.random() * 1000));
        first.findViewById(R.id.btn_operate).performClick();
        AppDriver.idle(800);

        CombSecondActivity second = next(first, CombSecondActivity.class);
        second.findViewById(R.id.tv_run_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();// 半个月(15天)
        second.findViewById(R.id.tv_start_date).performClick();
        LocalDate today = LocalDate.now();
        second.onDateClick(new CalendarDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth(), true));
        second.findViewById(R.id.btn_operate).performClick();
        CombThirdActivity third = next(second, CombThirdActivity.class);
        third.findViewById(R.id.btn_operate).performClick();// 免费
        Intent confirmIntent = shadowOf(third).getNextStartedActivity();

        ConfimInfoActivity confirm = Robolectric.buildActivity(ConfimInfoActivity.class, confirmIntent).setup().get();
        confirm.findViewById(R.id.btn_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();// "创建"
        AppDriver.idle(1000);
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());

        // 第二个组合：服务器拒绝（30906）
        confirmIntent.putExtra("combName", "另一组合");
        confirm = Robolectric.buildActivity(ConfimInfoActivity.class, confirmIntent).setup().get();
        confirm.findViewById(R.id.btn_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        AppDriver.idle(1000);
        assertEquals("组合临时限制条件，只可创建一个组合", ShadowToast.getTextOfLatestToast());
    }
}
