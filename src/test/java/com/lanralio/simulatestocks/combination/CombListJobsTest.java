/*
 * Drives the combination list, the adviser list and the home page through Robolectric, then checks
 * the text that the list adapters bind into each row. Each test first calls AppDriver.server(),
 * then opens an activity and waits through AppDriver.until for the replies, asserting the boolean
 * it returns. Shared helpers find a shown fragment, read one TextView column from the data rows,
 * scroll to the end to ask whether a pull-up is allowed, and open the filter popup so its chips
 * can be tapped by title. Filters only take effect after the complete button, and chips chosen
 * earlier stay chosen when the popup opens again.
 */
package com.lanralio.simulatestocks.combination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanralio.common_library.refreshview.PullRefreshLayout;
import com.lanralio.common_library.refreshview.PullableListView;
import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.CombinationInfo;
import com.lanralio.simulatestocks.fragment.CombinationFragment;
import com.lanralio.simulatestocks.fragment.HomeFragment;
import com.lanralio.simulatestocks.interest.InverstListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** 组合列表筛选、重置、刷新、加载更多；投顾列表与主页；首页推荐组合与优秀投顾（种子 list_advisers：已结束组合 11 个，投顾 11 位）。 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CombListJobsTest {

    /**
     * Returns the first fragment of the given type that already has a view, so a fragment that is
     * added but not yet created is skipped; if none is found, the test fails with the class name.
     */
    private static Fragment fragment(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null)
                return f;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** The text in view id of each data row, as the adapter binds it. */
    private static List<String> column(ListView lv, int id) {
        List<String> l = new ArrayList<>();
        // Starts after the header views and stops before the footer views, so index 0 is the first
        // data row. Each row is built by getView with a null convertView, so the text is what the
        // adapter binds for that position, whether or not the row is on screen.
        for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++)
            l.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(id)).getText().toString());
        return l;
    }

    /** Scrolls to the last row; then a pull up loads more only while more pages are left. */
    private static boolean canLoadMore(PullableListView lv) {
        // getCount includes headers and footers, so count - 1 selects the very last item; the idle
        // lets the list lay out before canPullUp is read.
        lv.setSelection(lv.getCount() - 1);
        AppDriver.idle(200);
        return lv.canPullUp();
    }

    private static void tap(View v) {
        // A disabled view fails the test here before it is clicked.
        assertTrue("enabled", v.isEnabled());
        v.performClick();
        AppDriver.idle(100);
    }

    private static View filterPopup(View comb) {
        comb.findViewById(R.id.lay_filter).performClick();
        AppDriver.idle(300);
        // The popup is read back from Robolectric's shadow application as the most recently shown
        // PopupWindow, so this must follow the filter tap directly.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static View chip(View pop, int grid, String title) {
        ViewGroup g = pop.findViewById(grid);
        for (int i = 0; i < g.getChildCount(); i++) {
            // Each child of the grid holds its button under btn_operate, and the match is on the
            // visible title. The button itself is returned, so tap and isEnabled act on it.
            TextView b = g.getChildAt(i).findViewById(R.id.btn_operate);
            if (b.getText().toString().equals(title))
                return b;
        }
        throw new AssertionError(title + " not shown");
    }



    /** 组合 tab, 已结束 (the first page, 10 rows). */
    private static CombinationFragment endedList() {
        AppDriver.server();
        MainActivity main = AppDriver.open(MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.tabbar)).getChildAt(1).performClick();
        AppDriver.idle(500);
        CombinationFragment f = (CombinationFragment) fragment(main, CombinationFragment.class);
        ((RadioGroup) f.getView().findViewById(R.id.tabbar)).getChildAt(2).performClick();
        ListView lv = f.getView().findViewById(R.id.lv_comb_finished);
        assertTrue(AppDriver.until(() -> lv.getAdapter().getCount() == 10, 10000));
        return f;
    }

    private static List<String> ended(CombinationFragment f) {
        return column(f.getView().findViewById(R.id.lv_comb_finished), R.id.tv_comb_name);
    }

    @Test
    public void endedCombinationsPageRefreshFilterAndReset() {
        CombinationFragment f = endedList();
        View v = f.getView();
        PullableListView lv = v.findViewById(R.id.lv_comb_finished);
        PullRefreshLayout pull = v.findViewById(R.id.refresh_layout_finished);
        assertEquals("券商先锋", ended(f).get(0));// 实际收益最高
        // The success rate is read from the row whose name matches, so the check does not depend
        // on where that combination is sorted.
        assertEquals("50.00%", column(lv, R.id.tv_comb_successrate).get(ended(f).indexOf("银行红利")));// 王稳健 1/2
        assertTrue(canLoadMore(lv));// 第 2 页
        f.onLoadMore(pull);
        // The second page adds one row, taking the count from 10 to 11; after that canLoadMore is
        // false because no page is left.
        assertTrue(AppDriver.until(() -> lv.getAdapter().getCount() == 11, 10000));
        assertEquals("价值低吸", ended(f).get(10));
        assertFalse(canLoadMore(lv));
        // The refresh drops the second page and shows the first 10 rows again.
        f.onRefresh(pull);
        assertTrue(AppDriver.until(() -> lv.getAdapter().getCount() == 10, 10000));

        View pop = filterPopup(v);
        tap(chip(pop, R.id.gridview_deadline, "1个月"));
        tap(chip(pop, R.id.gridview_price, "收费"));
        tap(pop.findViewById(R.id.btn_complete));
        assertTrue(AppDriver.until(() -> ended(f).equals(Arrays.asList("趋势跟随")), 10000));
        pop = filterPopup(v);
        // The duration chip from the previous popup is still selected, so this result is that
        // duration combined with the other price.
        tap(chip(pop, R.id.gridview_price, "免费"));
        tap(pop.findViewById(R.id.btn_complete));// 仍是 1个月
        assertTrue(AppDriver.until(() -> ended(f).equals(Arrays.asList("券商先锋", "低估修复")), 10000));
        pop = filterPopup(v);
        // Reset clears every chip group, and complete reloads a full first page of 10.
        tap(pop.findViewById(R.id.btn_reset));
        tap(pop.findViewById(R.id.btn_complete));
        assertTrue(AppDriver.until(() -> ended(f).size() == 10, 10000));
    }

    /** At most three styles (any of them matches); reopening keeps the choice; 重置 clears it. */
    @Test
    public void styleFilterTakesAtMostThree() {
        CombinationFragment f = endedList();
        View v = f.getView();
        View pop = filterPopup(v);
        for (String s : new String[]{"短线", "蓝筹", "成长"})
            tap(chip(pop, R.id.gridview_style, s));
        assertFalse(chip(pop, R.id.gridview_style, "价值投资").isEnabled());
        assertFalse(chip(pop, R.id.gridview_style, "不限").isEnabled());
        tap(pop.findViewById(R.id.btn_complete));
        assertTrue(AppDriver.until(() -> new HashSet<>(ended(f)).equals(new HashSet<>(Arrays.asList(
                "券商先锋", "短线快打", "银行红利", "低估修复", "蓝筹防守", "消费龙头", "成长精选"))), 10000));

        pop = filterPopup(v);
        // The limit survives reopening the popup. Deselecting one style frees a slot, and picking
        // another fills it again, so a different chip is now disabled.
        assertFalse(chip(pop, R.id.gridview_style, "价值投资").isEnabled());
        tap(chip(pop, R.id.gridview_style, "成长"));// 取消一个，其余可选
        tap(chip(pop, R.id.gridview_style, "价值投资"));
        assertFalse(chip(pop, R.id.gridview_style, "趋势").isEnabled());
        tap(pop.findViewById(R.id.btn_complete));
        assertTrue(AppDriver.until(() -> new HashSet<>(ended(f)).equals(new HashSet<>(Arrays.asList(
                "券商先锋", "短线快打", "银行红利", "低估修复", "蓝筹防守", "消费龙头", "价值低吸", "均衡配置"))), 10000));

        pop = filterPopup(v);
        tap(pop.findViewById(R.id.btn_reset));
        // After reset, a chip that was disabled at the limit is enabled again before complete is
        // pressed.
        assertTrue(chip(pop, R.id.gridview_style, "趋势").isEnabled());
        tap(pop.findViewById(R.id.btn_complete));
        assertTrue(AppDriver.until(() -> ended(f).size() == 10, 10000));
    }

    /** 投顾列表 (home's 更多): by annual yield and by wins, 10 a page; an adviser's page with current and past combinations. */
    @Test
    public void adviserListAndAdviserPage() {
        AppDriver.server();
        InverstListActivity list = AppDriver.open(InverstListActivity.class);
        PullableListView byYield = list.findViewById(R.id.lv_subscribe_unclosed);
        // The by-yield tab is the one shown first, with 10 advisers per page.
        assertTrue(AppDriver.until(() -> byYield.getAdapter().getCount() == 10, 10000));
        assertEquals("李短线", column(byYield, R.id.tv_user_name).get(0));
        assertEquals("261.58%", column(byYield, R.id.th_1).get(0));// 年化收益, as on the home page
        assertTrue(canLoadMore(byYield));
        // onLoadMore is called directly with the refresh layout, in place of a pull gesture; the
        // wait then only needs more than 10 rows.
        list.onLoadMore(list.findViewById(R.id.refresh_layout_unclosed));
        assertTrue(AppDriver.until(() -> byYield.getAdapter().getCount() > 10, 10000));
        List<String> names = column(byYield, R.id.tv_user_name);
        assertEquals("孙短线", names.get(names.size() - 1));
        View row = byYield.getAdapter().getView(names.indexOf("周价值"), null, byYield);
        // An adviser with four style tags shows only three of them in the row's tag group.
        assertEquals(3, ((ViewGroup) row.findViewById(R.id.group_style)).getChildCount());// 4 个标签只显示 3 个

        ((RadioGroup) list.findViewById(R.id.tabbar)).getChildAt(2).performClick();// 组合成功率降序
        ListView byWins = list.findViewById(R.id.lv_subscribe_completed);
        assertTrue(AppDriver.until(() -> byWins.getAdapter().getCount() == 10, 10000));
        // The column holds wins over total. The first three rows have one win each and the other
        // seven have none, so this tab orders by success rate rather than by yield.
        List<String> wins = column(byWins, R.id.th_3);// 成功/总数
        assertEquals(Arrays.asList("1/2", "1/1", "1/1"), wins.subList(0, 3));// 年化第一的李短线不再居首
        assertTrue(wins.subList(3, 10).stream().allMatch(w -> w.startsWith("0/")));

        byYield.performItemClick(null, names.indexOf("王稳健"), 0);
        IversterHomeActivity page = AppDriver.next(list, IversterHomeActivity.class);
        ListView history = page.findViewById(R.id.lv_combiantion);
        // The adviser name, the current combination and 3 history items must all be filled before
        // any value is checked.
        assertTrue(AppDriver.until(() -> AppDriver.text(page, R.id.tv_user_name).equals("王稳健")
                && AppDriver.text(page, R.id.tv_comb_name).length() > 0 && history.getAdapter().getCount() == 3, 10000));
        assertEquals("13.14%", AppDriver.text(page, R.id.th_1));
        assertEquals("50.00%", AppDriver.text(page, R.id.th_2));
        assertEquals("1/2", AppDriver.text(page, R.id.th_3));
        assertEquals("蓝筹稳进", AppDriver.text(page, R.id.tv_comb_name));
        assertEquals("10.00%", AppDriver.text(page, R.id.td_1));
        // The adapter reports 3 items but column returns 2 names, so one of those 3 is a header or
        // footer row.
        assertEquals(Arrays.asList("银行红利", "消费龙头"), column(history, R.id.tv_comb_name));
        // Position 1 is both clicked and read from the adapter, so the sgID extra can be compared
        // with that same item.
        history.performItemClick(null, 1, 1);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(((CombinationInfo) history.getAdapter().getItem(1)).getSgId(), detail.getStringExtra("sgID"));
        // Tapping the current-combination block opens CombDetailActivity.
        page.findViewById(R.id.lay_cur_combin).performClick();
        assertEquals(CombDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** Home: recommended combinations, running ones with the highest yield (3, not repeated by a refresh), excellent advisers. */
    @Test
    public void homeRecommendedAndAdvisers() {
        AppDriver.server();
        MainActivity main = AppDriver.open(MainActivity.class);
        HomeFragment home = (HomeFragment) fragment(main, HomeFragment.class);
        View v = home.getView();
        ListView rec = v.findViewById(R.id.lv_home_combin), best = v.findViewById(R.id.lv_home_highprofit),
                advisers = v.findViewById(R.id.lv_home_excellent);
        // At least 2 rows are required in each combination list, but exactly 5 advisers, which is
        // the most the home page shows.
        assertTrue(AppDriver.until(() -> rec.getAdapter().getCount() >= 2 && best.getAdapter().getCount() >= 2
                && advisers.getAdapter().getCount() == 5, 10000));// 首页最多 5 位
        assertEquals(Arrays.asList("蓝筹稳进", "科技成长"), column(rec, R.id.tv_comb_name).subList(0, 2));// 订阅最多
        assertTrue(column(best, R.id.tv_comb_name).containsAll(Arrays.asList("蓝筹稳进", "科技成长")));
        Object shown = best.getAdapter().getItem(0);
        int count = best.getAdapter().getCount();
        home.onRefresh(v.findViewById(R.id.refresh_layout_home));// 刷新后不重复
        // A new batch counts as shown when either the first item object or the row count changes.
        // The next line checks that the names in that batch are distinct.
        assertTrue(AppDriver.until(() -> best.getAdapter().getItem(0) != shown || best.getAdapter().getCount() != count, 10000));// 新的一批
        assertEquals(best.getAdapter().getCount(), new HashSet<>(column(best, R.id.tv_comb_name)).size());
        // Rows in both combination lists start CombDetailActivity, passing the clicked item's sgId
        // as the sgID extra.
        rec.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(CombDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((CombinationInfo) rec.getAdapter().getItem(0)).getSgId(), detail.getStringExtra("sgID"));
        best.performItemClick(null, 0, 0);// a highest-yield row opens its combination too
        assertEquals(((CombinationInfo) best.getAdapter().getItem(0)).getSgId(),
                shadowOf(main).getNextStartedActivity().getStringExtra("sgID"));

        List<String> names = column(advisers, R.id.tv_user_name);
        assertEquals("李短线", names.get(0));
        assertEquals("261.58%", column(advisers, R.id.tv_history_profit).get(0));
        // The success rate is looked up by the adviser's name index in the same list, not by a
        // fixed row.
        assertEquals("50.00%", column(advisers, R.id.tv_comb_successrate).get(names.indexOf("王稳健")));
        advisers.performItemClick(null, names.indexOf("王稳健"), 0);
        IversterHomeActivity page = AppDriver.next(main, IversterHomeActivity.class);
        assertTrue(AppDriver.until(() -> AppDriver.text(page, R.id.tv_user_name).equals("王稳健"), 10000));
    }
}
