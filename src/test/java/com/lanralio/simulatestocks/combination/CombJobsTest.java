/*
 * Robolectric tests of the combination screens against the stub server. They cover the tab's three
 * lists and their sorting, the detail page that hides records and holdings until subscribed, the
 * input checks of the creation steps, and an adviser's create flow that the server limits to one
 * combination. The helpers read shown fragments and list adapters and drive the sort popup. In the
 * creation flow, each step opens the next screen for a result. returnTo hands the callee's result
 * back to the caller after copying it through a Parcel, so the caller receives copies of the
 * extras. Server replies arrive asynchronously, so tests wait with AppDriver.until before
 * asserting.
 */
package com.lanralio.simulatestocks.combination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.entity.CombRecordInfo;
import com.lanralio.simulatestocks.entity.CombinationInfo;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.fragment.CombinationFragment;
import com.lanralio.simulatestocks.fragment.UserFragment;
import com.lanralio.simulatestocks.mycalendar.CalendarDate;
import com.lanralio.simulatestocks.util.SharedKit;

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

/** 组合：组合列表（状态、排序）、组合详情与免费订阅、组合页面（未订阅时锁定）、投顾创建组合（只可一个）及各步检查。 */
@RunWith(RobolectricTestRunner.class)
public class CombJobsTest {

    private static View fragment(FragmentActivity a, Class<? extends Fragment> type) {
        // Returns the view of the first fragment of the given type that has one. Fragments whose
        // view is not created yet are skipped. If none qualifies, an AssertionError is thrown.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null)
                return f.getView();
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static List<CombinationInfo> rows(View v, int listId) {
        ListAdapter a = ((ListView) v.findViewById(listId)).getAdapter();
        List<CombinationInfo> l = new ArrayList<>();
        // Items that are not CombinationInfo are left out, so positions in the returned list do
        // not match adapter positions.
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
        // The sort control opens a popup window whose content is a ListView of sort options, read
        // here from the application's latest popup.
        ListView pop = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The index is passed as both position and id. The idle then gives the re-sorted list time
        // to arrive.
        pop.performItemClick(null, index, index);
        AppDriver.idle(1000);
    }



    /** The intent as the other side gets it: extras copied across (Robolectric would pass the same objects). */
    private static Intent parceled(Intent i) {
        Parcel p = Parcel.obtain();
        // Writes the whole intent, extras included, into the parcel.
        i.writeToParcel(p, 0);
        // Rewinds to the start; reading without this would begin after the written data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // The parcel is returned to the pool only after the copy has been read out.
        p.recycle();
        return copy;
    }

    /** Hands the result of a screen back to the caller that started it with this intent. */
    private static void returnTo(Activity caller, Intent started, Activity callee) {
        // Passing the intent that started the callee lets the shadow match the request code. The
        // callee must have set a result intent, since the copy writes it to a parcel.
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), parceled(shadowOf(callee).getResultIntent()));
    }

    private static ListAdapter list(Activity a, int id) {
        return ((ListView) a.findViewById(id)).getAdapter();
    }

    @Test
    public void marketListsAndDetail() {
        AppDriver.login("abc123");
        // The tab bar's child 1 is the combination tab. The fragment view is looked up only after
        // the idle.
        MainActivity main = AppDriver.open(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.tabbar)).getChildAt(1).performClick();// 组合 tab
        AppDriver.idle(500);
        View v = fragment(main, CombinationFragment.class);
        // The result of until is not checked here; the assert on the next line is what fails if
        // the row never came.
        AppDriver.until(() -> names(v, R.id.lv_comb_ording).contains("热点追踪"), 10000);
        // The reservation list (预约中) holds 热点追踪.
        assertTrue(names(v, R.id.lv_comb_ording).contains("热点追踪"));// 预约中 (T)
        RadioGroup tabs = v.findViewById(R.id.tabbar);
        tabs.getChildAt(2).performClick();
        AppDriver.until(() -> names(v, R.id.lv_comb_finished).contains("券商先锋"), 10000);
        assertTrue(names(v, R.id.lv_comb_finished).containsAll(Arrays.asList("银行红利", "消费龙头", "券商先锋")));
        // 蓝筹稳进 is running, so it must not appear among the finished.
        assertTrue(!names(v, R.id.lv_comb_finished).contains("蓝筹稳进"));
        tabs.getChildAt(1).performClick();
        AppDriver.until(() -> names(v, R.id.lv_comb_running).contains("科技成长"), 10000);
        assertTrue(names(v, R.id.lv_comb_running).containsAll(Arrays.asList("蓝筹稳进", "科技成长")));
        // Option 1 sorts by target profit, putting 科技成长 first. Option 3 below sorts by follower
        // count, putting 蓝筹稳进 first.
        sortBy(v, 1);// 目标收益最高
        AppDriver.until(() -> names(v, R.id.lv_comb_running).indexOf("科技成长") == 0, 10000);
        assertEquals("科技成长", names(v, R.id.lv_comb_running).get(0));
        sortBy(v, 3);// 关注度最高
        AppDriver.until(() -> names(v, R.id.lv_comb_running).indexOf("蓝筹稳进") == 0, 10000);
        CombinationInfo top = rows(v, R.id.lv_comb_running).get(0);
        assertEquals("蓝筹稳进", top.getSgName());

        // Opens the detail with the ids of the top row read from the list.
        CombDetailActivity detail = AppDriver.open(CombDetailActivity.class, "sgID", top.getSgId(), "iaId", top.getIaId());
        // The title starts as 组合详情 and the adviser name empty. Both change once the detail and the
        // adviser load.
        AppDriver.until(() -> AppDriver.text(detail, R.id.tv_user_name).length() > 0 && !AppDriver.text(detail, R.id.tv_title).equals("组合详情"), 10000);
        assertEquals("蓝筹稳进", AppDriver.text(detail, R.id.tv_title));
        assertEquals("10.00%", AppDriver.text(detail, R.id.td_1));
        assertEquals("王稳健", AppDriver.text(detail, R.id.tv_user_name));
        assertEquals("免费", AppDriver.text(detail, R.id.tv_subscrip_fee));
        assertEquals("订阅", AppDriver.text(detail, R.id.btn_tiaoc));
    }

    @Test
    public void combinationPageLocksRecordsAndHoldingsUntilSubscribed() {
        AppDriver.login("abc123");
        // Only sgID is passed, as from the home page card. The adviser still loads, as the name
        // check shows.
        CombDetailActivity d = AppDriver.open(CombDetailActivity.class, "sgID", "1");// 首页「组合策略」卡片
        AppDriver.until(() -> AppDriver.text(d, R.id.tv_user_name).length() > 0 && !AppDriver.text(d, R.id.tv_title).equals("组合详情"), 10000);
        assertEquals("蓝筹稳进", AppDriver.text(d, R.id.tv_title));
        assertEquals("-5.00%", AppDriver.text(d, R.id.td_2));
        assertEquals("保守型", AppDriver.text(d, R.id.tv_risk_type));
        assertEquals("已运行20天，剩余40天", AppDriver.text(d, R.id.tv_runday));
        assertTrue(AppDriver.until(() -> d.findViewById(R.id.tv_chart_show).getVisibility() == View.GONE, 10000));// 走势图有数据
        // Before subscribing, both lock layers show and the record list is hidden.
        assertEquals(View.VISIBLE, d.findViewById(R.id.lay_lock_record).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.lay_lock_hold).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.lv_record).getVisibility());

        d.findViewById(R.id.btn_tiaoc).performClick();// 订阅
        // Confirms the subscribe dialog. The free combination needs no payment step.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.until(() -> d.findViewById(R.id.lv_record).getVisibility() == View.VISIBLE, 10000));
        assertEquals(View.GONE, d.findViewById(R.id.lay_lock_hold).getVisibility());
        ListAdapter records = list(d, R.id.lv_record), holds = list(d, R.id.lv_holdstorage);
        assertEquals(2, records.getCount());
        assertEquals("buy", ((CombRecordInfo) records.getItem(0)).getTradeType());
        assertEquals(2, holds.getCount());
        // A holding's trade price and the total profit fill in from live quotes, so this wait is
        // longer than the others.
        assertTrue(AppDriver.until(() -> ((StockInfo) holds.getItem(1)).getTradePrice() != null
                && AppDriver.text(d, R.id.tv_totalprofit).endsWith("%"), 15000));// 实时行情
        assertTrue(d.findViewById(R.id.lay_share).getLeft() >= d.findViewById(R.id.tv_back).getRight());// 分享 right of 返回, not on it
        d.findViewById(R.id.lay_share).performClick();
        AppDriver.idle(200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());// 分享面板
        // a combination the server no longer has: its adviser loads, 订阅 waits for the detail
        CombDetailActivity gone = AppDriver.open(CombDetailActivity.class, "sgID", "999", "iaId",
                stubserver.StubServer.ensureStarted().store.byMobile("13800000001").iaId);
        assertTrue(AppDriver.until(() -> AppDriver.text(gone, R.id.tv_user_name).equals("王稳健"), 10000));
        // Dialogs are reset, so a null latest dialog after the click shows that 订阅 opened none.
        ShadowDialog.reset();
        gone.findViewById(R.id.btn_tiaoc).performClick();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void creationStepsCheckTheirInputs() {
        // The step is opened directly with an empty style list, which is enough to reach its own
        // checks.
        CombSecondActivity second = AppDriver.open(CombSecondActivity.class, "combName", "检查", "sgIdea", "理念",
                "sgStyleIds", new ArrayList<CombStyleItem>());
        second.findViewById(R.id.btn_next).performClick();// the bottom 下一步 checks as well
        assertEquals("必须选择运行时长", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.btn_operate).performClick();
        assertEquals("必须选择运行时长", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.tv_run_date).performClick();
        // Confirming the dialog's default choice sets a run length.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        second.findViewById(R.id.btn_operate).performClick();
        assertEquals("必须选择开始时间", ShadowToast.getTextOfLatestToast());
        LocalDate day = LocalDate.now().minusDays(1);
        // Yesterday is refused with a toast and leaves the start date unset, as the next click
        // shows.
        second.onDateClick(new CalendarDate(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), true));
        assertEquals("开始时间不能选择今天以前", ShadowToast.getTextOfLatestToast());
        second.findViewById(R.id.btn_operate).performClick();
        assertEquals("必须选择开始时间", ShadowToast.getTextOfLatestToast());
        // 目标收益至少为止损的1.5倍：止损调到4%，目标跟到6%；目标降到3%，止损跟到2%
        ((SeekBar) second.findViewById(R.id.seekbar_loss)).setProgress(3);
        assertEquals("6", AppDriver.text(second, R.id.et_target_value));
        ((SeekBar) second.findViewById(R.id.seekbar_target)).setProgress(1);
        assertEquals("-2", AppDriver.text(second, R.id.et_loss_value));
        day = LocalDate.now();
        // Today is accepted, so the next click moves on to the third step.
        second.onDateClick(new CalendarDate(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), true));
        second.findViewById(R.id.btn_operate).performClick();

        CombThirdActivity third = AppDriver.next(second, CombThirdActivity.class);
        ((CompoundButton) third.findViewById(R.id.btn_toggle)).setChecked(true);// 收费
        third.findViewById(R.id.btn_operate).performClick();
        assertEquals("订阅费用金额不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) third.findViewById(R.id.et_charge)).setText("9.9");
        third.findViewById(R.id.btn_operate).performClick();
        ConfimInfoActivity confirm = AppDriver.next(third, ConfimInfoActivity.class);
        // The fee, target and loss set on earlier steps reach the confirm screen unchanged.
        assertEquals("9.9元", AppDriver.text(confirm, R.id.tv_comb_price));
        assertEquals("3%", AppDriver.text(confirm, R.id.tv_target_profit));
        assertEquals("-2%", AppDriver.text(confirm, R.id.tv_loss_profit));
    }

    @Test
    public void adviserCreatesOnlyOneCombination() {
        AppDriver.server();
        // Logs in through the real login screen as the seeded adviser 13800000004, instead of
        // using AppDriver.login.
        LoginActivity login = AppDriver.open(LoginActivity.class);// 种子投顾 陈均衡：只有已结束的组合
        ((EditText) login.findViewById(R.id.et_usercode)).setText("13800000004");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        AppDriver.until(() -> SharedKit.isLogin(login), 10000);
        MainActivity main = AppDriver.open(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.tabbar)).getChildAt(3).performClick();// 我的
        AppDriver.idle(1000);
        fragment(main, UserFragment.class).findViewById(R.id.lay_combination).performClick();
        AppDriver.idle(1000);
        CombinationActivity mine = AppDriver.next(main, CombinationActivity.class);
        ListView history = mine.findViewById(R.id.lv_combiantion);// 历史组合：一行打开的就是它
        // The history list has header rows, so the first combination sits at the header count.
        int top = history.getHeaderViewsCount();
        AppDriver.until(() -> history.getAdapter().getCount() > top, 10000);
        history.performItemClick(null, top, 0);
        // The row's click starts the detail with that row's sgId.
        assertEquals(((CombinationInfo) history.getAdapter().getItem(top)).getSgId(),
                shadowOf(mine).getNextStartedActivity().getStringExtra("sgID"));
        mine.findViewById(R.id.btn_create).performClick();

        CombFirstActivity first = AppDriver.next(mine, CombFirstActivity.class);
        EditText name = first.findViewById(R.id.et_comb_name);
        first.findViewById(R.id.tv_invest_idea).performClick();
        Intent started = shadowOf(first).getNextStartedActivity();
        // The idea screen is built from the recorded intent itself, unlike the style screen below,
        // which gets a parcel copy.
        InvestIdeaActivity idea = Robolectric.buildActivity(InvestIdeaActivity.class, started).setup().get();
        idea.findViewById(R.id.btn_operate).performClick();
        // An empty idea is not saved, so the screen stays open.
        assertTrue(!idea.isFinishing());// 空的理念不保存
        EditText intro = idea.findViewById(R.id.et_intro);
        for (char ch : "稳健配置，精选低估值蓝筹，长期持有，分散行业，控制回撤风险".toCharArray())
            intro.getText().append(ch);
        // The text is 28 characters. Appending one at a time lets the field's limit stop it at 25.
        assertEquals(25, intro.length());// 最多25字
        idea.findViewById(R.id.btn_operate).performClick();
        returnTo(first, started, idea);
        first.findViewById(R.id.tv_comb_style).performClick();
        started = shadowOf(first).getNextStartedActivity();
        CombStyleActivity style = Robolectric.buildActivity(CombStyleActivity.class, parceled(started)).setup().get();
        GridView grid = style.findViewById(R.id.gridview_comb_style);
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(i).findViewById(R.id.btn_operate).performClick();
            // Each click is followed by an idle, so the grid updates which buttons are enabled
            // before the next one.
            AppDriver.idle(100);
        }
        // After three styles are chosen, the fourth button is disabled.
        assertTrue(!grid.getChildAt(3).findViewById(R.id.btn_operate).isEnabled());// 最多3个风格
        style.findViewById(R.id.btn_save).performClick();
        returnTo(first, started, style);
        name.setText("蓝筹稳进");// 已有的名称
        first.findViewById(R.id.btn_operate).performClick();
        // The name check waits for the server, which finds 蓝筹稳进 already taken.
        AppDriver.until(() -> "组合名称重复".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("组合名称重复", ShadowToast.getTextOfLatestToast());
        // A random suffix gives a name the duplicate check is not expected to find.
        String created = "新组合" + (int) (Math.random() * 1000);
        name.setText(created);
        first.findViewById(R.id.btn_operate).performClick();
        // Gives the server's name check time to answer before the next step is read.
        AppDriver.idle(1500);

        CombSecondActivity second = AppDriver.next(first, CombSecondActivity.class);
        second.findViewById(R.id.tv_run_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();// 半个月(15天)
        second.findViewById(R.id.tv_start_date).performClick();
        LocalDate today = LocalDate.now();
        second.onDateClick(new CalendarDate(today.getYear(), today.getMonthValue(), today.getDayOfMonth(), true));
        second.findViewById(R.id.btn_operate).performClick();
        CombThirdActivity third = AppDriver.next(second, CombThirdActivity.class);
        third.findViewById(R.id.btn_operate).performClick();// 免费
        // The intent is kept so the confirm screen can be built again for a second combination
        // below.
        Intent confirmIntent = shadowOf(third).getNextStartedActivity();

        ConfimInfoActivity confirm = Robolectric.buildActivity(ConfimInfoActivity.class, confirmIntent).setup().get();
        confirm.findViewById(R.id.btn_operate).performClick();
        // The dialog's cancel button is the one that creates.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();// "创建"
        AppDriver.until(confirm::isFinishing, 10000);
        assertTrue(confirm.isFinishing());
        // A successful create finishes the confirm screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        CombinationActivity again = AppDriver.open(CombinationActivity.class);// 我的 → 组合认购
        AppDriver.until(() -> AppDriver.text(again, R.id.tv_comb_name).length() > 0, 10000);
        // The adviser's own combination page now shows the new one.
        assertEquals(created, AppDriver.text(again, R.id.tv_comb_name));

        // 第二个组合：服务器拒绝（30906）
        confirmIntent.putExtra("combName", "另一组合");
        confirm = Robolectric.buildActivity(ConfimInfoActivity.class, confirmIntent).setup().get();
        confirm.findViewById(R.id.btn_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // The refusal arrives as a toast after the reply, so the test waits for its start before
        // comparing the whole text.
        AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("组合临时"), 10000);
        assertEquals("组合临时限制条件，只可创建一个组合", ShadowToast.getTextOfLatestToast());
    }
}
