package com.lanralio.simulatestocks.stocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.highlight.Highlight;
import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.net.DefaultUserNet;
import com.lanralio.simulatestocks.util.SharedKit;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/** Holdings, trade records and profit analysis (issue 10, jobs 8 and 9), seen by the trader and by another user. */
@RunWith(RobolectricTestRunner.class)
public class AnalyzeJobsTest {

    /** A new user who bought 1000 浦发银行, bought and sold 1000 招商银行 (limit prices meet any quote); returns the id. */
    private static String traded() {
        AppDriver.login("trade123");
        assertEquals(20000, call((n, h) -> n.buyStock("1", "sh600000", "浦发银行", "1000", "17.82", h)));
        assertEquals(20000, call((n, h) -> n.buyStock("1", "sh600036", "招商银行", "1000", "20.37", h)));
        assertEquals(20000, call((n, h) -> n.sellStock("1", "sh600036", "招商银行", "1000", "16.67", h)));
        return SharedKit.getUserId(RuntimeEnvironment.getApplication());
    }

    /** The threads of the quote timers now running. */
    private static Set<Thread> timers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    /** Sends one request through the app's client and returns the reply's code. */
    private static int call(BiConsumer<DefaultUserNet, TextHttpResponseHandler> request) {
        int[] code = {0};
        request.accept(new DefaultUserNet(), new TextHttpResponseHandler() {
            public void onSuccess(int status, Header[] headers, String body) {
                code[0] = body.matches("\\{\"code\":\\d+.*") ? Integer.parseInt(body.replaceAll("\\D*(\\d+).*", "$1")) : -1;
            }

            public void onFailure(int status, Header[] headers, String body, Throwable t) {
                code[0] = -1;
            }
        });
        AppDriver.until(() -> code[0] != 0, 10000);
        return code[0];
    }

    /** The user logs out and another one logs in. */
    private static void other() {
        SharedKit.clearLogin(RuntimeEnvironment.getApplication());
        AppDriver.login("trade123");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of a view in a list's row (position counts header rows). */
    private static String cell(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void holdingsAndTradeRecordsShowWhatWasTraded() {
        String me = traded();
        // 仓位详情: the one stock still held; its footer opens the records by day
        StorageParActivity par = AppDriver.open(StorageParActivity.class, "simUid", me);
        ListView holds = par.findViewById(R.id.lv_storagepar);
        assertTrue(AppDriver.until(() -> holds.getAdapter().getCount() == 2, 10000));
        assertEquals("浦发银行", cell(holds, 0, R.id.td_1));
        AppDriver.pull(par.findViewById(R.id.refresh_layout_storagepar));
        assertTrue(holds.getTop() > 0);// refreshing, below the header
        assertTrue(AppDriver.until(() -> holds.getTop() == 0, 10000));// and closed once the holdings came
        holds.getAdapter().getView(1, null, holds).findViewById(R.id.tv_checknotes).performClick();
        StorageRecordActivity records = started(par, StorageRecordActivity.class);
        ExpandableListAdapter days = ((ExpandableListView) records.findViewById(R.id.lv_exprecord)).getExpandableListAdapter();
        assertTrue(AppDriver.until(() -> days.getGroupCount() == 1 && days.getChildrenCount(0) == 3, 10000));
        // newest first: selling all of 招商银行 took its share of the assets to nothing
        TextView sold = days.getChildView(0, 0, false, null, null).findViewById(R.id.tv_profitarea);
        assertTrue(sold.getText().toString(), sold.getText().toString().matches("[1-9]\\.\\d\\d%→0\\.00%"));
        // 明细 of the holding: its trade log
        TransParActivity log = AppDriver.open(TransParActivity.class, "stockCode", "sh600000", "stockName", "浦发银行");
        ListView rows = log.findViewById(R.id.lv_transhistry);
        assertTrue(AppDriver.until(() -> rows.getAdapter().getCount() == 1, 10000));
        assertEquals("浦发银行", text(log, R.id.tv_title));
        assertEquals("0天", text(log, R.id.tv_holdstage));
        assertEquals("买入", cell(rows, 0, R.id.td_2));
        assertEquals("1000", cell(rows, 0, R.id.td_4));
        // another user looking at this user's current holdings
        other();
        PesonerHoldProfitActivity other = AppDriver.open(PesonerHoldProfitActivity.class, "simUid", me);
        ListView list = other.findViewById(R.id.listview);
        assertTrue(AppDriver.until(() -> list.getAdapter().getCount() == 2, 10000));
        assertEquals("浦发银行", cell(list, 1, R.id.td_1));
        // left again before its reply came: the reply starts no quote timer
        Set<Thread> timers = timers();
        ActivityController<PesonerHoldProfitActivity> left = Robolectric.buildActivity(PesonerHoldProfitActivity.class,
                AppDriver.intent(PesonerHoldProfitActivity.class, "simUid", me)).create();
        left.get().finish();
        left.destroy();
        AppDriver.idle(1500);
        assertTrue(timers.containsAll(timers()));
        // the viewer's own holding, sold meanwhile: a pull leaves no row of it
        assertEquals(20000, call((n, h) -> n.buyStock("1", "sh600000", "浦发银行", "1000", "17.82", h)));
        PesonerHoldProfitActivity mine = AppDriver.open(PesonerHoldProfitActivity.class, "simUid", SharedKit.getUserId(RuntimeEnvironment.getApplication()));
        ListView own = mine.findViewById(R.id.listview);
        assertTrue(AppDriver.until(() -> own.getAdapter().getCount() == 2, 10000));
        assertEquals(20000, call((n, h) -> n.sellStock("1", "sh600000", "浦发银行", "1000", "14.58", h)));
        AppDriver.pull(mine.findViewById(R.id.refresh_layout));
        assertTrue(AppDriver.until(() -> own.getTop() == 0 && own.getChildCount() == 1, 10000));// the header alone
    }

    @Test
    public void profitAnalysisAndClosedPositionsForOneselfAndOthers() {
        String me = traded();
        String firstTrade = "初次交易：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        AnalyzeProfitActivity analyze = AppDriver.open(AnalyzeProfitActivity.class, "simUid", me);
        assertTrue(AppDriver.until(() -> firstTrade.equals(text(analyze, R.id.tv_transdate))
                && analyze.findViewById(R.id.lay_default_chart).getVisibility() == View.GONE
                && text(analyze, R.id.tv_profitrate).matches("-?\\d+\\.\\d\\d%"), 15000));
        // the strategy's curve against mine, over the same days: on its first day I had not traded yet
        LineChart chart = analyze.findViewById(R.id.line_chart_analyze);
        chart.highlightValue(new Highlight(0, 0), true);
        assertEquals("智能策略一号", text(analyze, R.id.tv_name));
        chart.highlightValue(new Highlight(0, 1), true);
        assertEquals("1000000.0", text(analyze, R.id.tv_yvalue));
        // on an account's first day, today's, this month's and the total return are all measured from 1,000,000
        assertEquals(text(analyze, R.id.tv_profitrate), text(analyze, R.id.tv_monthprofit));
        assertEquals(text(analyze, R.id.tv_profitrate), text(analyze, R.id.tv_curprofit));
        // 仓位分析: the closed position; its profit is what the sell brought in less what the buy cost, fees and tax included
        analyze.findViewById(R.id.tv_storageanalyze).performClick();
        AnalyzeStorageActivity closed = started(analyze, AnalyzeStorageActivity.class);
        ListView rows = closed.findViewById(R.id.lv_analyze_storage);
        assertTrue(AppDriver.until(() -> rows.getAdapter().getCount() == 1, 10000));
        TransParActivity log = AppDriver.open(TransParActivity.class, "stockCode", "sh600036", "stockName", "招商银行");
        ListView trades = log.findViewById(R.id.lv_transhistry);
        assertTrue(AppDriver.until(() -> trades.getAdapter().getCount() == 2, 10000));
        double sell = Double.parseDouble(cell(trades, 0, R.id.td_5)), buy = Double.parseDouble(cell(trades, 1, R.id.td_5));
        double profit = sell - Math.max(5, sell * 0.0003) - sell * 0.001 - buy - Math.max(5, buy * 0.0003);
        assertEquals(profit, Double.parseDouble(cell(rows, 0, R.id.tv_stocksprofit)), 0.03);
        assertEquals("招商银行(sh600036)", cell(rows, 0, R.id.tv_stocksname));
        // another user sees the same first trade and closed position
        other();
        AnalyzeProfitActivity theirs = AppDriver.open(AnalyzeProfitActivity.class, "simUid", me);
        assertTrue(AppDriver.until(() -> firstTrade.equals(text(theirs, R.id.tv_transdate)), 10000));
        AnalyzeStorageActivity theirClosed = AppDriver.open(AnalyzeStorageActivity.class, "simUid", me);
        assertTrue(AppDriver.until(() -> ((ListView) theirClosed.findViewById(R.id.lv_analyze_storage)).getAdapter().getCount() == 1, 10000));
    }
}
