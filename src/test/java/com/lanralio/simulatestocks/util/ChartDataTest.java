package com.lanralio.simulatestocks.util;

import static com.lanralio.simulatestocks.AppDriver.open;
import static com.lanralio.simulatestocks.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.TimeLineChartActivity;
import com.lanralio.simulatestocks.quotation.MarketIndexActviity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

import stubserver.QuoteApi;
import stubserver.StubServer;

/** The chart data TimeLineUtil, KLineUtil and the intraday demo build from the stand-in's Baidu replies. */
@RunWith(RobolectricTestRunner.class)
public class ChartDataTest {

    private static ChartData<?> data(View root, int chart) {
        try {
            java.lang.reflect.Field f = Chart.class.getDeclaredField("mData");
            f.setAccessible(true);
            return (ChartData<?>) f.get(root.findViewById(chart));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Entry> entries(ChartData<?> d, int set) {
        return (List<Entry>) d.getDataSetByIndex(set).getYVals();
    }

    /** The close shown is the stand-in's price at some moment since the test began. */
    private static void assertPrice(String symbol, float shown, long since) {
        StubServer s = StubServer.ensureStarted();
        boolean seen = false;
        for (long t = since - 5000; t <= System.currentTimeMillis() + 5000; t += 1000)
            seen |= Math.abs(QuoteApi.price(s.store, symbol, t) - shown) < 0.005;
        assertTrue(symbol + " ends at " + shown, seen);
    }

    /**
     * The day's 257 points (15 of them the 9:15 auction) become 242 price, average and volume entries at x 0..241,
     * in order: the last one is the price now.
     */
    private static void assertDay(Activity activity, int lineChart, int barChart, String symbol, long since) {
        View a = activity.getWindow().getDecorView();
        assertTrue(until(() -> data(a, lineChart) != null && data(a, barChart) != null, 10000));
        ChartData<?> line = data(a, lineChart);
        assertEquals(242, line.getXValCount());
        for (List<Entry> e : new List[]{entries(line, 0), entries(line, 1), entries(data(a, barChart), 0)}) {
            assertEquals(242, e.size());
            for (int i = 0; i < e.size(); i++)
                assertEquals(i, e.get(i).getXIndex());
        }
        assertPrice(symbol, entries(line, 0).get(241).getVal(), since);
    }

    @Test
    public void intradayDemoAndTheIndexTimeLineKeepTheSession() {
        AppDriver.server();
        long start = System.currentTimeMillis();
        // job 11: the host starts the demo through the manifest; it draws sz000001's day
        TimeLineChartActivity demo = open(TimeLineChartActivity.class);
        assertDay(demo, R.id.line_chart, R.id.bar_chart, "sz000001", start);
        MarketIndexActviity index = open(MarketIndexActviity.class, "marketName", "深证成指", "stockCode", "sz399001");
        assertDay(index, R.id.timeline_chart, R.id.timebar_chart, "sz399001", start);
    }

    /** K-line rows arrive newest first; the chart runs oldest to newest, each MA5 on its own candle. */
    @Test
    public void kLineRunsOldestToNewestWithItsAverages() {
        AppDriver.server();
        long start = System.currentTimeMillis();
        MarketIndexActviity index = open(MarketIndexActviity.class, "marketName", "上证指数", "stockCode", "sh000001");
        ((RadioGroup) index.findViewById(R.id.rg_marketindex)).getChildAt(1).performClick(); // 日K
        View day = index.findViewById(R.id.lay_dkline);
        assertTrue(until(() -> data(day, R.id.combinedchart) != null, 10000));
        ChartData<?> k = data(day, R.id.combinedchart); // sets: ma5, ma10, ma20, candles
        assertEquals(160, k.getXValCount());
        List<String> dates = k.getXVals();
        for (int i = 1; i < dates.size(); i++)
            assertTrue(dates.get(i - 1) + " before " + dates.get(i), dates.get(i - 1).compareTo(dates.get(i)) < 0);
        List<Entry> ma5 = entries(k, 0), candles = entries(k, 3);
        for (int i = 4; i < 160; i++) {
            float sum = 0;
            for (int j = i - 4; j <= i; j++)
                sum += ((CandleEntry) candles.get(j)).close;
            assertEquals("MA5 at " + i, sum / 5, ma5.get(i).getVal(), 0.011);
        }
        assertPrice("sh000001", ((CandleEntry) candles.get(159)).close, start);
        // the header follows 300 ms after the data: the newest row's date
        assertTrue(until(() -> dates.get(159).equals(((TextView) day.findViewById(R.id.tv_date)).getText().toString()), 10000));
        assertEquals(dates.get(159), ((TextView) day.findViewById(R.id.tv_date)).getText().toString());
        assertEquals(String.format(Locale.US, "M5:%.2f", ma5.get(159).getVal()),
                ((TextView) day.findViewById(R.id.tv_ma5)).getText().toString());
    }
}
