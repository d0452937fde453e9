/*
 * Robolectric tests that drive the app's quote screens against a local StubServer. Each test opens
 * an activity through AppDriver and polls with until() while network replies fill the views. The
 * checks compare what is shown with the server's seeded store or with QuoteApi prices. Prices
 * change with time, so assertPrice accepts any price sampled over a window rather than one fixed
 * value. find walks nested fragment managers to reach tab fragments, and tap clears old toasts so
 * the returned toast belongs to that click. The watch-list test logs in and adds stocks through
 * DefaultUserNet before it drives the list.
 */
package com.lanralio.simulatestocks.quotation;

import static com.lanralio.simulatestocks.AppDriver.idle;
import static com.lanralio.simulatestocks.AppDriver.open;
import static com.lanralio.simulatestocks.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.base.WebActivity;
import com.lanralio.simulatestocks.fragment.MarketFragment;
import com.lanralio.simulatestocks.home.ExpressActivity;
import com.lanralio.simulatestocks.net.DefaultUserNet;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.entity.PlateInfo;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.stocks.StocksParActivity;
import com.lanralio.simulatestocks.util.SharedKit;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import stubserver.QuoteApi;
import stubserver.StubServer;

/** Issue 10, quotes: Home's index tiles, the 行情 tab, a stock's page and its charts, all from the stand-in's quote hosts. */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

    /**
     * AppDriver.server() runs first; the StubServer from ensureStarted is returned so tests can
     * read its store and price its symbols.
     */
    private static StubServer server() {
        AppDriver.server();
        return StubServer.ensureStarted();
    }

    /**
     * The cast throws if the id names no TextView, which fails the test at once instead of
     * returning empty text.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The shown price is the stand-in's price at some moment since the test began. */
    private static void assertPrice(StubServer s, String symbol, String shown, long since) {
        // A TreeSet sorts the sampled prices and drops repeats, so a failure message lists each
        // distinct price once.
        java.util.Set<String> seen = new java.util.TreeSet<>();
        // Samples one price per second, from 5 s before since to 5 s after now, each formatted to
        // two decimals under Locale.US so the separator is a dot like the shown text; a test begun
        // 10 s ago gives about 21 samples.
        for (long t = since - 5000; t <= System.currentTimeMillis() + 5000; t += 1000)
            seen.add(String.format(Locale.US, "%.2f", QuoteApi.price(s.store, symbol, t)));
        // Passes only if the shown string equals one sampled price exactly, so a rounding or
        // format difference fails here.
        assertTrue(symbol + " shows " + shown + ", stand-in " + seen, seen.contains(shown));
    }

    private static MainActivity main() {
        // Stores false as the first-run state before MainActivity opens, so each test opens it
        // with the same stored value.
        SharedKit.saveFirstState(RuntimeEnvironment.getApplication(), false);
        return open(MainActivity.class);
    }

    /**
     * Depth-first search: each fragment in the manager is tested, then its child manager is
     * searched, and the first match wins; null means none was found.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // getFragments can be null on a support FragmentManager with nothing added, so that case
        // ends the search.
        if (fm.getFragments() == null)
            return null;
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f))
                return type.cast(f);
            // Null entries in the list are not recursed into; isInstance has already returned
            // false for them.
            T child = f == null ? null : find(f.getChildFragmentManager(), type);
            if (child != null)
                return child;
        }
        return null;
    }

    private static int count(Activity a, int list) {
        return count(a.getWindow().getDecorView(), list);
    }

    /**
     * Casting to AdapterView lets one helper count rows of both the ListView and the GridView ids
     * used below.
     */
    private static int count(View root, int list) {
        return ((android.widget.AdapterView<?>) root.findViewById(list)).getAdapter().getCount();
    }

    /** Taps the view and waits for the toast the tap brings. */
    private static String tap(View v) {
        // Without the reset, a toast from an earlier step would end the wait at once and be
        // returned as this tap's result.
        ShadowToast.reset();
        v.performClick();
        // The wait's result is not asserted; if no toast comes within 10 s the latest text stays
        // null and the caller's assertEquals fails.
        until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void homeIndexTilesShowTheStandInsPricesAndMove() {
        StubServer s = server();
        long start = System.currentTimeMillis();
        MainActivity main = main();
        // The three tiles are concatenated and must be only digits and dots, so an empty or
        // non-numeric tile keeps the wait going.
        assertTrue(until(() -> (text(main, R.id.td_1) + text(main, R.id.td_4) + text(main, R.id.td_7)).matches("[\\d.]+"), 10000));
        String first = text(main, R.id.td_1);
        // start was taken before MainActivity opened, so the sampling window covers the first
        // quote fetch.
        assertPrice(s, "sh000001", first, start);
        assertPrice(s, "sz399006", text(main, R.id.td_4), start);
        assertPrice(s, "sz399001", text(main, R.id.td_7), start);
        assertTrue(until(() -> !first.equals(text(main, R.id.td_1)), 15000)); // the next 5 s poll, in a later tick
    }

    @Test
    public void homeExpressNewsAndItsFullPage() {
        server();
        MainActivity main = main();
        assertTrue(until(() -> count(main, R.id.lv_home_express) == 10, 10000)); // page 1 of the stand-in's 12
        // Read once the list has filled, this date header is compared as exact text.
        assertEquals("03月01日", text(main, R.id.tv_express_date));
        main.findViewById(R.id.tv_more_express).performClick();
        ExpressActivity page = AppDriver.next(main, ExpressActivity.class);
        ExpandableListAdapter groups = ((ExpandableListView) page.findViewById(R.id.lv_express)).getExpandableListAdapter();
        // Three day groups must exist before the third group's child count is read; page 1 leaves
        // that group with one item.
        assertTrue(until(() -> groups.getGroupCount() == 3, 10000));
        assertEquals(1, groups.getChildrenCount(2));
        page.onLoadMore(null); // page 2 goes on with the last day's group
        assertTrue(until(() -> groups.getChildrenCount(2) == 3, 10000));
        assertEquals(3, groups.getGroupCount());
    }

    @Test
    public void quotationTabFillsIndicesIndustriesGainersAndLosers() {
        StubServer s = server();
        long start = System.currentTimeMillis();
        MainActivity main = main();
        ((RadioGroup) main.findViewById(R.id.tabbar)).getChildAt(2).performClick();
        // Each condition in the wait below looks the fragment up again, because it is only added
        // after the tab click and may not exist yet.
        FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        // the tab shows 6 industries and at most 8 rows of the 10 gainers and losers it asks for
        assertTrue(until(() -> find(fm, QuotationFragment.class) != null && find(fm, QuotationFragment.class).getView() != null
                && count(find(fm, QuotationFragment.class).getView(), R.id.gridview_plate_quotation) == 6
                && count(find(fm, QuotationFragment.class).getView(), R.id.lv_increase) == 8
                && count(find(fm, QuotationFragment.class).getView(), R.id.lv_drop) == 8, 10000));
        // q is looked up again after the wait instead of holding a reference captured before the
        // fragment was attached.
        QuotationFragment q = find(fm, QuotationFragment.class);
        assertPrice(s, "sh000001", ((TextView) q.getView().findViewById(R.id.td_1)).getText().toString(), start);
        // The first gainer's change rate, parsed from its string, must be strictly above the first
        // loser's, so the two lists are not the same ranking.
        ListAdapter up = ((ListView) q.getView().findViewById(R.id.lv_increase)).getAdapter();
        ListAdapter down = ((ListView) q.getView().findViewById(R.id.lv_drop)).getAdapter();
        assertTrue(Double.parseDouble(((StockInfo) up.getItem(0)).getPriceChangeRate())
                > Double.parseDouble(((StockInfo) down.getItem(0)).getPriceChangeRate()));

        q.getView().findViewById(R.id.lay_szzs).performClick(); // an index's page: its two-line quote
        MarketIndexActviity index = AppDriver.next(main, MarketIndexActviity.class);
        // td_2 is filled by a network reply, so the exact previous-close check waits until it is
        // non-empty.
        assertTrue(until(() -> !text(index, R.id.td_2).isEmpty(), 10000));
        assertEquals("3106.82", text(index, R.id.td_2)); // 昨收, the stand-in's previous close
        // th_1 holds the current price and is checked against the sampled window like the home
        // tiles.
        assertPrice(s, "sh000001", text(index, R.id.th_1), start);

        q.getView().findViewById(R.id.tv_more_hot).performClick(); // all industries, then the first one's stocks
        PlateAllActivity all = AppDriver.next(main, PlateAllActivity.class);
        assertTrue(until(() -> count(all, R.id.lv_plateall) == 6, 10000));
        ListView plates = (ListView) all.findViewById(R.id.lv_plateall);
        // performItemClick with a null view, position 0 and id 0 runs the list's click listener as
        // if row 0 were tapped.
        plates.performItemClick(null, 0, 0);
        PlateActivity plate = AppDriver.next(all, PlateActivity.class);
        // The plate is read from the same adapter after the click, so it is the row that opened
        // PlateActivity.
        PlateInfo first = (PlateInfo) plates.getAdapter().getItem(0);
        // The expected row count is the size of the symbols array of the seeded industry whose
        // node equals the plate's symbol.
        int members = stubserver.Store.find(s.store.seedArray("industries"), "node", first.getPlateSymbol())
                .getAsJsonArray("symbols").size();
        assertEquals(first.getPlateName(), text(plate, R.id.tv_title));
        assertTrue(until(() -> count(plate, R.id.lv_plate) == members, 10000));
        ListView stocks = (ListView) plate.findViewById(R.id.lv_plate);
        // The started intent must carry the first row's symbol under STOCK_CODE, the same extra
        // this test uses to open a stock page.
        stocks.performItemClick(null, 0, 0);
        assertEquals(((StockInfo) stocks.getAdapter().getItem(0)).getSymbol(),
                shadowOf(plate).getNextStartedActivity().getStringExtra(StocksParActivity.STOCK_CODE));

        q.getView().findViewById(R.id.tv_more_drop).performClick(); // the whole losers' ranking
        PlateActivity losers = AppDriver.next(main, PlateActivity.class);
        assertEquals("跌幅榜", text(losers, R.id.tv_title));
        // The full losers ranking has 14 rows, more than the 8 the tab shows.
        assertTrue(until(() -> count(losers, R.id.lv_plate) == 14, 10000));
        ListAdapter ranked = ((ListView) losers.findViewById(R.id.lv_plate)).getAdapter();
        // Sorted ascending by change rate: the first row is at or below the last, comparing only
        // the ends.
        assertTrue(Double.parseDouble(((StockInfo) ranked.getItem(0)).getPriceChangeRate())
                <= Double.parseDouble(((StockInfo) ranked.getItem(13)).getPriceChangeRate()));
    }

    @Test
    public void stockPageShowsQuoteFiveLevelsAndCharts() {
        StubServer s = server();
        long start = System.currentTimeMillis();
        StocksParActivity page = open(StocksParActivity.class, StocksParActivity.STOCK_CODE, "sh600000",
                StocksParActivity.STOCK_NAME, "浦发银行");
        // Both the price and the top bid must be numeric, so the quote and the five-level panel
        // have both arrived.
        assertTrue(until(() -> (text(page, R.id.tv_stock_index) + text(page, R.id.td_1_bp)).matches("[\\d.]+"), 10000));
        assertPrice(s, "sh600000", text(page, R.id.tv_stock_index), start);
        assertEquals("16.20", text(page, R.id.tv_yest_index));
        // 成交量 in 万 lots, 成交额 in 万 or 亿 yuan: their ratio is the average price, near the previous close
        String volume = text(page, R.id.tv_transvolum), amount = text(page, R.id.tv_turnover);
        // Strips 万, scales by 1e4 to lots, then by 100 to shares: "12.5万" gives 12.5e4 lots, that
        // is 1.25e7 shares.
        double shares = Double.parseDouble(volume.replace("万", "")) * 1e4 * 100;
        // The last character is the unit, 亿 meaning ×1e8 and anything else ×1e4: "2.03亿" gives
        // 2.03e8 yuan.
        double yuan = Double.parseDouble(amount.substring(0, amount.length() - 1)) * (amount.endsWith("亿") ? 1e8 : 1e4);
        // Average price is yuan per share and must lie within 2.5 of 16.2; with the figures above,
        // 2.03e8 / 1.25e7 ≈ 16.24 passes.
        assertEquals(16.2, yuan / shares, 2.5);
        double bid = Double.parseDouble(text(page, R.id.td_1_bp)), ask = Double.parseDouble(text(page, R.id.td_5_sp)); // sell 1 sits on the bottom row
        // The gap between sell 1 and buy 1 must be one two-cent step; the 0.001 tolerance absorbs
        // double rounding.
        assertEquals(0.02, ask - bid, 0.001);
        assertFalse(text(page, R.id.td_1_bam).isEmpty());

        // the chart tabs 分时, 日K, 周K, 月K: their x axes come from the data, 242 minute slots, 160 candles
        RadioGroup tabs = (RadioGroup) page.findViewById(R.id.rg_marketindex);
        // Each row holds the tab's index in the RadioGroup, the tab's layout id, the chart id
        // inside it, and the expected x-axis entry count.
        int[][] charts = {{1, R.id.lay_timeline, R.id.timeline_chart, 242}, {2, R.id.lay_dkline, R.id.combinedchart, 160},
                {3, R.id.lay_wkline, R.id.combinedchart, 160}, {4, R.id.lay_mkline, R.id.combinedchart, 160}};
        for (int[] c : charts) {
            tabs.getChildAt(c[0]).performClick();
            // The chart is searched within its own layout, because the three K-line tabs share the
            // combinedchart id.
            com.github.mikephil.charting.charts.Chart<?> chart = page.findViewById(c[1]).findViewById(c[2]);
            // Reads the XAxis mValues field directly; its size is the number of x labels the chart
            // was given.
            assertTrue(until(() -> chart.getXAxis().mValues.size() == c[3], 10000));
        }
    }

    @Test
    public void stockPageNewsOverviewAnnouncementsAndWatchList() {
        StubServer s = server();
        StocksParActivity page = open(StocksParActivity.class, StocksParActivity.STOCK_CODE, "sh600000",
                StocksParActivity.STOCK_NAME, "浦发银行");
        // 新闻 shows first: 10 a page, the next page on load-more; a row opens its detail page
        assertTrue(until(() -> count(page, R.id.lv_xinw) == 10, 10000));
        // onLoadMore(null) asks for page 2, which adds the 2 remaining items to the first 10.
        page.onLoadMore(null);
        assertTrue(until(() -> count(page, R.id.lv_xinw) == 12, 10000));
        ((ListView) page.findViewById(R.id.lv_xinw)).performItemClick(null, 0, 0);
        // The row click starts WebActivity; its intent is taken from the shadow without running
        // that activity.
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://app.sample.example/news/detail/60000051", web.getStringExtra("url"));
        RadioGroup info = (RadioGroup) page.findViewById(R.id.rg_stockinfo);
        info.getChildAt(1).performClick(); // 概况 (F10) with the ten holders
        assertTrue(until(() -> count(page, R.id.lv_gaik) == 10, 10000));
        // Company details come from the 概况 reply; td_info_1 and td_info_7 are checked as exact
        // text.
        assertEquals("上海浦东发展银行股份有限公司", text(page, R.id.td_info_1));
        assertEquals("金融行业", text(page, R.id.td_info_7));
        info.getChildAt(2).performClick(); // 公告
        assertTrue(until(() -> count(page, R.id.lv_gonggao) == 6, 10000));
        ((ListView) page.findViewById(R.id.lv_gonggao)).performItemClick(null, 0, 0);
        assertEquals("http://app.sample.example/announcement/detail/60000101",
                shadowOf(page).getNextStartedActivity().getStringExtra("url"));

        // 加自选 asks a logged-out user to log in; once logged in it adds, and 删自选 removes
        page.findViewById(R.id.tv_addoptional).performClick();
        // The confirm button of the dialog from the tap above leads to LoginActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // login returns the mobile number, which locates this user's record in the server store
        // for the checks below.
        String mobile = AppDriver.login("watch123");
        // After login the same button adds the stock, and tap returns the toast it shows.
        assertEquals("添加自选成功", tap(page.findViewById(R.id.tv_addoptional)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_deleteoptional).getVisibility());
        // The store's optional list must now start with this stock's code, confirming the add
        // reached the server.
        assertEquals("sh600000", s.store.byMobile(mobile).optional.get(0).get("stock_code").getAsString());
        assertEquals("删除自选成功", tap(page.findViewById(R.id.tv_deleteoptional)));
        assertTrue(s.store.byMobile(mobile).optional.isEmpty());
    }

    /**
     * Joins the adapter's symbols in order with single spaces, so a whole ordering compares as one
     * string.
     */
    private static String symbols(ListView list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            sb.append(((StockInfo) list.getAdapter().getItem(i)).getSymbol()).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void watchListShowsLiveQuotesPinsMovesAndDeletes() {
        StubServer s = server();
        long start = System.currentTimeMillis();
        // Logs in, then adds the token header to the shared client so the DefaultUserNet calls
        // below are authorised.
        AppDriver.login("watch123");
        HttpClientContext.getInstance().addTokenHeader(RuntimeEnvironment.getApplication());
        for (String[] stock : new String[][]{{"sh600000", "浦发银行"}, {"sz000001", "平安银行"}, {"sh600519", "贵州茅台"}}) {
            // A one-element array lets the anonymous handler set a flag the lambda can read;
            // onFailure leaves it false, so the wait times out and the assert fails.
            boolean[] done = new boolean[1];
            new DefaultUserNet().operateOptional(stock[1], stock[0], "add", new TextHttpResponseHandler() {
                public void onSuccess(int status, Header[] headers, String body) {
                    done[0] = true;
                }

                public void onFailure(int status, Header[] headers, String body, Throwable t) {
                }
            });
            // Each add completes before the next starts, which fixes the server's order that the
            // newest-first check relies on.
            assertTrue(until(() -> done[0], 10000));
        }
        MainActivity main = main();
        main.selectItem(2);
        // idle(300) lets the tab switch settle before the broadcast asks for the inner 自选股 page.
        idle(300);
        main.sendBroadcast(new Intent(MarketFragment.TABBAR_SELECT).putExtra("index", 1)); // 行情 → 自选股
        FragmentManager fm = ((FragmentActivity) main).getSupportFragmentManager();
        assertTrue(until(() -> find(fm, OptionFragment.class) != null && find(fm, OptionFragment.class).getView() != null, 10000));
        OptionFragment f = find(fm, OptionFragment.class);
        ListView list = (ListView) f.getView().findViewById(R.id.lv_option);
        // The count alone is not enough: rows appear before their quotes, so the wait also needs
        // the first row's price.
        assertTrue(until(() -> list.getAdapter().getCount() == 3
                && ((StockInfo) list.getAdapter().getItem(0)).getTradePrice() != null, 10000));
        assertEquals("sh600519 sz000001 sh600000", symbols(list)); // newest first
        assertPrice(s, "sh600519", ((StockInfo) list.getAdapter().getItem(0)).getTradePrice(), start);

        // The listener is called directly on row 2, sh600000, passing that row's child view as the
        // long-pressed view.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(2), 2, 2); // long-press → 置顶
        assertEquals("置顶成功", tap(f.getView().findViewById(R.id.btn_stick)));
        // Pinning moves sh600000 from bottom to top while the other two keep their order.
        assertTrue(until(() -> symbols(list).equals("sh600000 sh600519 sz000001"), 10000));
        assertEquals("置底成功", tap(list.getChildAt(0).findViewById(R.id.tv_bottom))); // the row's swipe button 置底
        // 置底 on the top row sends sh600000 back to the bottom.
        assertTrue(until(() -> symbols(list).equals("sh600519 sz000001 sh600000"), 10000));
        // Each pass deletes the current top row and waits for the count to drop; n copies left
        // because a lambda needs an effectively final value.
        for (int left = 2; left >= 0; left--) {
            list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
            assertEquals("删除自选成功", tap(f.getView().findViewById(R.id.btn_delete)));
            int n = left;
            assertTrue(until(() -> list.getAdapter().getCount() == n, 10000));
        }
        // With the list empty the lay_null placeholder is shown.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.lay_null).getVisibility());
        assertTrue(until(() -> list.getChildCount() == 0, 5000)); // no deleted row left on screen
    }
}
