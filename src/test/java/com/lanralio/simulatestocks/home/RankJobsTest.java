package com.lanralio.simulatestocks.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.combination.CombDetailActivity;
import com.lanralio.simulatestocks.entity.RankUserInfo;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.fragment.HomeFragment;
import com.lanralio.simulatestocks.net.DefaultUserNet;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.stocks.SimulateStocksActivity;
import com.lanralio.simulatestocks.stocks.StocksParActivity;
import com.lanralio.simulatestocks.stocks.StocksSearchActivity;
import com.lanralio.simulatestocks.stocks.TransationActivity;
import com.lanralio.simulatestocks.user.PersonalProfitActivity;
import com.lanralio.simulatestocks.util.SharedKit;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rankings, other users' pages, the trading hall, the query screen and home's strategy card, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankJobsTest {

    // 浦发银行, previous close 16.20: limit up 17.82 always fills, limit down 14.58 never does
    private static final String SYMBOL = "sh600000", NAME = "浦发银行", UP = "17.82", DOWN = "14.58";
    private final Context app = RuntimeEnvironment.getApplication();
    private final DefaultUserNet net = new DefaultUserNet();

    /** Waits for a request the way the trading area sends it (token header first). */
    private interface Call {
        void send(TextHttpResponseHandler h);
    }

    private void call(Call c) {
        final boolean[] done = new boolean[1];
        HttpClientContext.getInstance().addTokenHeader(app);
        c.send(new TextHttpResponseHandler() {
            public void onSuccess(int status, Header[] headers, String body) {
                done[0] = true;
            }

            public void onFailure(int status, Header[] headers, String body, Throwable t) {
                done[0] = true;
            }
        });
        AppDriver.until(() -> done[0], 10000);
    }

    private void buy(String price, String qty) {
        call(h -> net.buyStock("1", SYMBOL, NAME, qty, price, h));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What each row of a list shows in the view with this id. */
    private static List<String> column(ListView lv, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(lv); i++)
            out.add(text(row(lv, i), id));
        return out;
    }

    private static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** A row of a list as the user sees it (data index, headers skipped). */
    private static View row(ListView lv, int row) {
        return lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
    }

    /** Money as the screens show it (",##0.00"); NaN for a placeholder. */
    private static double money(String s) {
        try {
            return Double.parseDouble(s.replace(",", ""));
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static View fragment(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getView() != null)
                return f.getView();
        return null;
    }

    /** Taps a point of a trend chart; whether that series has a point there. */
    private static boolean tap(LineChart chart, int x, int series) {
        chart.highlightValue(new Highlight(x, series), true);
        return chart.valuesToHighlight();
    }

    private static Intent next(Activity a, Class<?> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    private String traderMobile;

    /** A new user who buys 1000 浦发银行; returns its sim_uid (its mobile in traderMobile). */
    private String trader() {
        traderMobile = AppDriver.login("rank123");
        buy(UP, "1000");
        return SharedKit.getUserId(app);
    }

    /** Logs out and in as another new user; returns its mobile. */
    private String viewer() {
        SharedKit.clearLogin(app);
        return AppDriver.login("look123");
    }

    /** Job 7: 查询 from the trading area shows today's orders (waiting, traded, cancelled) and trades; nothing before today. */
    @Test
    public void queryShowsTodaysOrdersAndTrades() {
        AppDriver.login("query123");
        buy(UP, "100");
        buy(DOWN, "200");
        StocksSearchActivity q = AppDriver.open(StocksSearchActivity.class, "tabName", "当日委托");
        ListView orders = q.findViewById(R.id.lv_curweituo);
        AppDriver.until(() -> rows(orders) == 2, 10000);
        assertEquals(Arrays.asList("等待成交", "交易成功"), column(orders, R.id.td_4));
        assertEquals(Arrays.asList("200", "100"), column(orders, R.id.td_7));
        assertEquals(Arrays.asList("14.58", "17.82"), column(orders, R.id.td_3));
        String waiting = ((StockInfo) orders.getAdapter().getItem(0)).getOrderId();
        call(h -> net.revokeStock("1", waiting, h));
        q.onRefresh(q.findViewById(R.id.refresh_layout_curweituo));
        assertTrue(AppDriver.until(() -> text(row(orders, 0), R.id.td_4).equals("已撤单"), 10000));

        q.findViewById(251).performClick();// 当日成交
        ListView deals = q.findViewById(R.id.lv_curdeal);
        AppDriver.until(() -> rows(deals) == 1, 10000);
        assertEquals("买入", text(row(deals, 0), R.id.td_3));
        assertEquals("100", text(row(deals, 0), R.id.td_8));
        assertEquals("600000", text(row(deals, 0), R.id.td_6));
        deals.performItemClick(null, 0, 0);
        assertEquals(SYMBOL, next(q, StocksParActivity.class).getStringExtra("stockCode"));

        q.findViewById(254).performClick();// 历史委托: nothing was ordered before today
        View page = (View) q.findViewById(R.id.lv_histryweituo).getParent().getParent();
        assertTrue(AppDriver.until(() -> page.findViewById(R.id.layout_null).getVisibility() == View.VISIBLE, 10000));
    }

    /** Job 1 (strategy part): home's card shows combination 1, and the strategy's trend is drawn against mine. */
    @Test
    public void homeShowsStrategyCardAndTrend() {
        AppDriver.login("home123");
        SharedKit.saveFirstState(app, false);
        MainActivity main = AppDriver.open(MainActivity.class);
        View home = fragment(main, HomeFragment.class);
        LineChart chart = home.findViewById(R.id.line_chart_home);
        assertTrue(AppDriver.until(() -> text(home, R.id.tv_strategy_name).length() > 0 && tap(chart, 0, 0), 10000));
        assertEquals("蓝筹稳进", text(home, R.id.tv_strategy_name));
        assertTrue(text(home, R.id.tv_combinmsg).matches("\\d{4}-\\d{2}-\\d{2}开始 \\| 已运行\\d+天"));
        // two lines over the strategy's 20 days of trading up to today: the strategy's and mine
        assertTrue(tap(chart, 20, 0) && tap(chart, 20, 1));
        assertTrue(!tap(chart, 0, 2) && !tap(chart, 21, 0));
        home.findViewById(R.id.lay_combin).performClick();
        assertEquals("1", next(main, CombDetailActivity.class).getStringExtra("sgID"));
        // 收益排行: the stand-in's total ranking; a row opens that user's home page
        ListView charts = home.findViewById(R.id.lv_home_charts);
        assertTrue(AppDriver.until(() -> rows(charts) > 1 && charts.getChildCount() == rows(charts), 10000));// every row laid out, not only the first
        assertTrue(text(row(charts, 0), R.id.tv_profit).matches("-?\\d+\\.\\d\\d%"));
        row(charts, 0).findViewById(R.id.layout).performClick();
        String first = ((RankUserInfo) charts.getAdapter().getItem(0)).getSimUid();
        assertEquals(first, next(main, PersonalHomeActivity.class).getStringExtra("simUid"));
    }

    /** Job 5: the trading hall sums my account at live quotes, ranks users, and opens their pages and my trading. */
    @Test
    public void tradingHallShowsAccountAndRanking() {
        SimulateStocksActivity out = AppDriver.open(SimulateStocksActivity.class);
        ListView list = out.findViewById(R.id.lv_active);
        View head = row(list, -1);// the header
        assertEquals("立即登录", text(head, R.id.tv_currentprofit));
        head.findViewById(R.id.tv_currentprofit).performClick();
        next(out, com.lanralio.simulatestocks.base.LoginActivity.class);

        String me = trader();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);// as under a finger: no selected row keeps the list scrolled
        SimulateStocksActivity hall = AppDriver.open(SimulateStocksActivity.class);
        ListView ranks = hall.findViewById(R.id.lv_active);
        View h = row(ranks, -1);// the header
        // market value comes from the quotes polled every 5 s; the account's reply shows the initial capital until the next tick
        assertTrue(AppDriver.until(() -> money(text(h, R.id.tv_marketvalue)) > 0 && Math.abs(money(text(h, R.id.tv_availablefund))
                + money(text(h, R.id.tv_marketvalue)) - money(text(h, R.id.tv_totalassets))) < 0.2, 15000));
        double total = money(text(h, R.id.tv_totalassets));
        assertEquals(total - 1000000, money(text(h, R.id.tv_totalprofit)), 0.2);
        // on the account's first day today's profit is measured from the initial 1,000,000
        assertEquals(text(h, R.id.tv_totalprofit), text(h, R.id.tv_currentprofit));

        assertTrue(AppDriver.until(() -> rows(ranks) > 1, 10000));
        AppDriver.pull(hall.findViewById(R.id.refresh_layout_stocks));
        assertTrue(ranks.getTop() > 0);// refreshing, below the header
        assertTrue(AppDriver.until(() -> ranks.getTop() == 0 && rows(ranks) > 1, 10000));// and closed once the ranking came
        RankUserInfo second = (RankUserInfo) ranks.getAdapter().getItem(1 + ranks.getHeaderViewsCount());
        row(ranks, 1).findViewById(R.id.layout).performClick();
        assertEquals(second.getSimUid(), next(hall, PersonalProfitActivity.class).getStringExtra("simUid"));
        ((GridView) h.findViewById(R.id.gridview_module_stocks)).performItemClick(null, 0, 0);
        Intent hold = next(hall, TransationActivity.class);
        assertEquals("持仓", hold.getStringExtra("tabName"));
        assertEquals(me, hold.getStringExtra("simUid"));
    }

    /** Job 10: total, month and week rankings; a row opens that user's profit page and home page. */
    @Test
    public void rankingsOpenAUsersPages() {
        String other = trader();
        viewer();
        RankListActivity rank = AppDriver.open(RankListActivity.class);
        ListView total = fragment(rank, RankTotalFragment.class).findViewById(R.id.lv_rank);
        assertTrue(AppDriver.until(() -> rows(total) > 0, 10000));
        // the podium holds the first three, the list goes on from the fourth
        assertEquals("4", text(row(total, 0), R.id.tv_ranking));
        RankUserInfo fourth = (RankUserInfo) total.getAdapter().getItem(total.getHeaderViewsCount());
        row(total, 0).findViewById(R.id.layout).performClick();
        assertEquals(fourth.getSimUid(), next(rank, PersonalProfitActivity.class).getStringExtra("simUid"));
        rank.findViewById(142).performClick();// 月收益榜
        assertTrue(AppDriver.until(() -> fragment(rank, RankMonthFragment.class) != null
                && rows(fragment(rank, RankMonthFragment.class).findViewById(R.id.lv_rank_month)) > 0, 10000));
        rank.findViewById(143).performClick();// 周收益榜
        assertTrue(AppDriver.until(() -> fragment(rank, RankWeekFragment.class) != null
                && rows(fragment(rank, RankWeekFragment.class).findViewById(R.id.lv_rank_week)) > 0, 10000));

        PersonalProfitActivity page = AppDriver.open(PersonalProfitActivity.class, "simUid", other);
        LineChart curve = page.findViewById(R.id.line_chart_personal);
        assertTrue(AppDriver.until(() -> text(page, R.id.tv_charts).length() > 0 && tap(curve, 0, 0), 10000));
        assertEquals(traderMobile, text(page, R.id.tv_username));
        assertTrue(text(page, R.id.tv_charts).matches("第[1-9]\\d*名"));
        assertEquals(traderMobile, text(page, R.id.tv_name));
        page.findViewById(R.id.lay_compare).performClick();
        assertEquals(other, next(page, CombinActivity.class).getStringExtra("simUid"));

        PersonalHomeActivity home = AppDriver.open(PersonalHomeActivity.class, "simUid", other);
        ListView records = home.findViewById(R.id.lv_record);
        LineChart both = home.findViewById(R.id.line_chart_combin);// their curve and mine
        assertTrue(AppDriver.until(() -> rows(records) == 1 && text(home, R.id.tv_title).equals(traderMobile)
                && tap(both, 0, 1) && text(home, R.id.tv_holdstock_title).endsWith("（1）") && text(home, R.id.tv_rank_num).startsWith("第"), 10000));
        assertEquals("当前持仓（1）", text(home, R.id.tv_holdstock_title));
        assertEquals("浦发银行 600000", text(row(records, 0), R.id.tv_stocksname));
        ((ListView) home.findViewById(R.id.lv_holdstorage)).performItemClick(null, 0, 0);// a holding opens its stock page
        assertEquals(SYMBOL, next(home, StocksParActivity.class).getStringExtra("stockCode"));
        assertTrue(text(home, R.id.tv_rank_num).matches("第[1-9]\\d*名"));
    }

    /** Job 10: comparing with another user shows both curves, their holdings and trades; with oneself, code 701. */
    @Test
    public void compareProfitWithAnotherUser() {
        String other = trader();
        String mine = viewer();
        CombinActivity comb = AppDriver.open(CombinActivity.class, "simUid", other);
        ListView holds = comb.findViewById(R.id.lv_holdstorage);
        ExpandableListView records = comb.findViewById(R.id.lv_exprecord);
        LineChart chart = comb.findViewById(R.id.line_chart_combin);
        assertTrue(AppDriver.until(() -> text(comb, R.id.tv_title).equals(traderMobile) && rows(holds) == 1
                && records.getExpandableListAdapter().getGroupCount() == 1
                && records.getExpandableListAdapter().getChildrenCount(0) == 1 && tap(chart, 0, 1), 10000));
        assertEquals(mine, text(comb, R.id.tv_name));
        assertEquals("浦发银行", text(row(holds, 0), R.id.td_1));
        View trade = records.getExpandableListAdapter().getChildView(0, 0, true, null, records);
        assertEquals("买", text(trade, R.id.tv_mark));
        assertEquals("数量: 1000", text(trade, R.id.tv_transvolum));
        // 收益对比: nothing in the app opens it; the host starts it with that user's id
        LineChart both = AppDriver.open(CompareProfitActivity.class, "simUid", other).findViewById(R.id.line_chart_compare);
        assertTrue(AppDriver.until(() -> tap(both, 0, 1), 10000));

        String me = SharedKit.getUserId(app);
        PersonalProfitActivity own = AppDriver.open(PersonalProfitActivity.class, "simUid", me);
        assertEquals(View.GONE, own.findViewById(R.id.lay_operate).getVisibility());
        ShadowToast.reset();
        AppDriver.open(PersonalHomeActivity.class, "simUid", me);
        assertTrue(AppDriver.until(() -> "不可以与自己对比".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}
