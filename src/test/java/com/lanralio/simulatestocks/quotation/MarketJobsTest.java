package com.lanralio.simulatestocks.quotation;

import static com.lanralio.simulatestocks.AppDriver.idle;
import static com.lanralio.simulatestocks.AppDriver.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.mychartview.TimeLineChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.lanralio.simulatestocks.net.DefaultMarketNet;
import com.lanralio.simulatestocks.stocks.StocksParActivity;
import com.lanralio.simulatestocks.util.KLineUtil;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.TimeLineUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import stubserver.QuoteApi;
import stubserver.StubServer;

/** Issue 10, quotes: Home's index tiles, the 行情 tab, a stock's page and its charts, all from the stand-in's quote hosts. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

    private static StubServer server() {
        AppDriver.server();
        return StubServer.ensureStarted();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown price is the stand-in's price at some moment since the test began. */
    private static void assertPrice(StubServer s, String symbol, String shown, long since) {
        java.util.Set<String> seen = new java.util.TreeSet<>();
        for (long t = since - 5000; t <= System.currentTimeMillis() + 5000; t += 1000)
            seen.add(String.format(Locale.US, "%.2f", QuoteApi.price(s.store, symbol, t)));
        assertTrue(symbol + " shows " + shown + ", stand-in " + seen, seen.contains(shown));
    }

    private static MainActivity main() {
        SharedKit.saveFirstState(RuntimeEnvironment.getApplication(), false);
        return open(MainActivity.class);
    }

    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        if (fm.getFragments() == null)
            return null;
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f))
                return type.cast(f);
            T child = f == null ? null : find(f.getChildFragmentManager(), type);
            if (child != null)
                return child;
        }
        return null;
    }

    @Test
    public void homeIndexTilesShowTheStandInsPricesAndMove() {
        StubServer s = server();
        long start = System.currentTimeMillis();
        MainActivity main = main();
        idle(1500);
        String first = text(main, R.id.td_1);
        assertPrice(s, "sh000001", first, start);
        assertPrice(s, "sz399006", text(main, R.id.td_4), start);
        assertPrice(s, "sz399001", text(main, R.id.td_7), start);
        idle(5500); // the next 5 s poll, in a later tick
        assertNotEquals(first, text(main, R.id.td_1));
    }

    @Test
    public void quotationTabFillsIndicesIndustriesGainersAndLosers() {
        StubServer s = server();
        long start = System.currentTimeMillis();
        MainActivity main = main();
        ((RadioGroup) main.findViewById(R.id.tabbar)).getChildAt(2).performClick();
        idle(2500);
        QuotationFragment q = find(((FragmentActivity) main).getSupportFragmentManager(), QuotationFragment.class);
        assertTrue(q != null && q.getView() != null);
        assertPrice(s, "sh000001", ((TextView) q.getView().findViewById(R.id.td_1)).getText().toString(), start);
        assertEquals(6, ((GridView) q.getView().findViewById(R.id.gridview_plate_quotation)).getAdapter().getCount());
        ListAdapter up = ((ListView) q.getView().findViewById(R.id.lv_increase)).getAdapter();
        ListAdapter down = ((ListView) q.getView().findViewById(R.id.lv_drop)).getAdapter();
        assertEquals(8, up.getCount()); // the tab shows at most 8 rows of the 10 it asks for
        assertEquals(8, down.getCount());
        assertTrue(Double.parseDouble(((StockInfo) up.getItem(0)).getPriceChangeRate())
                > Double.parseDouble(((StockInfo) down.getItem(0)).getPriceChangeRate()));
    }

    @Test
    public void stockPageShowsQuoteFiveLevelsAndCharts() {
        StubServer s = server();
        long start = System.currentTimeMillis();
        StocksParActivity page = open(StocksParActivity.class, StocksParActivity.STOCK_CODE, "sh600000",
                StocksParActivity.STOCK_NAME, "浦发银行");
        idle(1500);
        assertPrice(s, "sh600000", text(page, R.id.tv_stock_index), start);
        double bid = Double.parseDouble(text(page, R.id.td_1_bp)), ask = Double.parseDouble(text(page, R.id.td_5_sp)); // sell 1 sits on the bottom row
        assertEquals(0.02, ask - bid, 0.001);
        assertFalse(text(page, R.id.td_1_bam).isEmpty());

        LinearLayout lineLay = (LinearLayout) page.findViewById(R.id.lay_timeline), dayLay = (LinearLayout) page.findViewById(R.id.lay_dkline),
                monthLay = (LinearLayout) page.findViewById(R.id.lay_mkline);
        new TimeLineUtil(page, lineLay).getMinutesData("sh600000");
        new KLineUtil(page, dayLay).getKLineDatas("sh600000", "stockdaybar");
        new KLineUtil(page, monthLay).getKLineDatas("sz399001", "stockmonthbar");
        idle(2000);
        // the charts get their x axis from the data: 242 minute slots, 160 candles each
        assertEquals(242, ((TimeLineChart) lineLay.findViewById(R.id.timeline_chart)).getXAxis().mValues.size());
        assertEquals(160, ((CombinedChart) dayLay.findViewById(R.id.combinedchart)).getXAxis().mValues.size());
        assertEquals(160, ((CombinedChart) monthLay.findViewById(R.id.combinedchart)).getXAxis().mValues.size());
    }

    /** The reply forms the app's parsing rests on: GBK text, field counts, and the market centre's query. */
    @Test
    public void quoteRepliesFitTheAppsParsing() throws Exception {
        StubServer s = server();
        DefaultMarketNet net = new DefaultMarketNet();
        String[] body = new String[1];
        TextHttpResponseHandler h = new TextHttpResponseHandler("GBK") {
            public void onSuccess(int status, Header[] headers, String text) {
                body[0] = text;
            }

            public void onFailure(int status, Header[] headers, String text, Throwable t) {
                body[0] = "failed " + status;
            }
        };
        long into = System.currentTimeMillis() % 5000; // the three quotes below fall in one 5 s tick of the price rule
        if (into > 2500)
            Thread.sleep(5100 - into);
        String price = String.format(Locale.US, "%.2f", QuoteApi.price(s.store, "sz000002"));
        net.getStocksParInfo("sz000002", h);
        String[] tx = body[0].substring(body[0].indexOf('"') + 1, body[0].lastIndexOf('"')).split("~");
        assertTrue(tx.length >= 50);
        assertEquals("万科A", tx[1]);
        assertEquals(price, tx[3]);
        net.getFiveRange("sz000002", h);
        String[] sina = body[0].substring(body[0].indexOf('"') + 1, body[0].lastIndexOf('"')).split(",");
        assertTrue(sina.length >= 30);
        assertEquals(price, String.format(Locale.US, "%.2f", Double.parseDouble(sina[3])));
        net.getPlatterIndex("sz399001", h); // two lines: full, then s_
        String[] lines = body[0].split("\n");
        assertEquals(2, lines.length);
        assertEquals(lines[0].split(",")[3], lines[1].split(",")[1]);
        // gainers: the appended page/num win over the URL's page=1&num=40; sorted by change %, paged
        net.getIncreasePlate(1, 5, h);
        JSONArray up = new JSONArray(body[0]);
        net.getIncreasePlate(2, 5, h);
        JSONArray up2 = new JSONArray(body[0]);
        assertEquals(5, up.length());
        assertEquals(5, up2.length());
        assertTrue(up.getJSONObject(4).getDouble("changepercent") >= up2.getJSONObject(0).getDouble("changepercent"));
        net.getDropPlate(1, 40, h);
        JSONArray down = new JSONArray(body[0]);
        assertEquals(14, down.length());
        assertEquals(up.getJSONObject(0).getString("symbol"), down.getJSONObject(13).getString("symbol"));
        net.getPlateStocks(1, 100, "new_sphy", h);
        JSONArray food = new JSONArray(body[0]);
        assertEquals("sh600519", food.getJSONObject(0).getString("symbol"));
        assertEquals(2, food.length());
    }
}
