package com.lanralio.simulatestocks.stocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.net.DefaultUserNet;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The trading area (交易区) as a logged-in user, against the stand-in's accounts and quotes. */
@RunWith(RobolectricTestRunner.class)
public class TradeJobsTest {

    // 浦发银行, previous close 16.20: limit up 17.82 (always meets the quote), limit down 14.58 (never does)
    private static final String SYMBOL = "sh600000", NAME = "浦发银行", UP = "17.82", DOWN = "14.58";
    private TransationActivity screen;

    @Before
    public void setUp() {
        AppDriver.login("trade123");
        screen = AppDriver.open(TransationActivity.class, "tabName", "买入");
    }

    /** Picks the stock the way the stock page does (a broadcast) and waits for its quote. */
    private void pick(String action) {
        screen.sendBroadcast(new Intent(action).putExtra("symbol", SYMBOL).putExtra("stockName", NAME));
        int bid1 = TransationActivity.BUY_STOCK.equals(action) ? R.id.tfr_price_6 : R.id.tfc_price_6;
        assertTrue(AppDriver.until(() -> text(bid1).matches("\\d+\\.\\d+"), 10000));// 买一 of the five levels
    }

    /** Types price and count, taps buy (mr) or sell (mc), confirms the dialog if one opens; returns the toast. */
    private String order(boolean buy, String price, String count) {
        ((EditText) screen.findViewById(buy ? R.id.et_price_mr : R.id.et_price_mc)).setText(price);
        ((EditText) screen.findViewById(buy ? R.id.et_count_mr : R.id.et_count_mc)).setText(count);
        ShadowToast.reset();
        ShadowDialog.reset();
        screen.findViewById(buy ? R.id.btn_buying_mr : R.id.btn_buying_mc).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.findViewById(R.id.btn_confirm).performClick();
            AppDriver.until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void buyFillsAndShowsInHoldings() {
        pick(TransationActivity.SELL_STOCK);// not held yet
        pick(TransationActivity.BUY_STOCK);
        assertEquals("委托成功", order(true, UP, "1000"));
        AppDriver.until(() -> text(R.id.tv_canbuycount_mc).equals("可卖 1000"), 10000);
        assertEquals("可卖 1000", text(R.id.tv_canbuycount_mc));// once the holdings reply came
        // a tap on the holding's row under each panel's header picks it
        for (int list : new int[]{R.id.lv_maichu, R.id.lv_mairu}) {
            ListView rows = screen.findViewById(list);
            rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
        }
        assertEquals("600000 浦发银行", text(R.id.et_stocks_mc));
        assertEquals("600000 浦发银行", text(R.id.et_stocks_mr));
        // selling it all leaves no holding: the sell list reloads to its header alone
        ListView sell = screen.findViewById(R.id.lv_maichu);
        String[] sold = {null};// tried again until the holding's quote came
        assertTrue(AppDriver.until(() -> "委托成功".equals(sold[0]) || "委托成功".equals(sold[0] = order(false, DOWN, "1000")), 10000));
        assertTrue(AppDriver.until(() -> sell.getAdapter().getCount() == sell.getHeaderViewsCount(), 10000));// the reply came
        assertEquals(sell.getHeaderViewsCount(), sell.getCount());// and the list was told
    }

    @Test
    public void sellingMoreThanHeldIsRefusedByTheServer() {
        pick(TransationActivity.BUY_STOCK);
        order(true, UP, "200");
        ListView sell = screen.findViewById(R.id.lv_maichu);
        AppDriver.until(() -> sell.getCount() > sell.getHeaderViewsCount(), 10000);// the holding shows
        pick(TransationActivity.SELL_STOCK);
        // the same shares are put up for sale elsewhere (a waiting order), so the screen's 可卖 is stale
        boolean[] sent = new boolean[1];
        new DefaultUserNet().sellStock("1", SYMBOL, NAME, "200", UP, new TextHttpResponseHandler() {
            public void onSuccess(int status, Header[] headers, String body) {
                sent[0] = true;
            }

            public void onFailure(int status, Header[] headers, String body, Throwable t) {
            }
        });
        assertTrue(AppDriver.until(() -> sent[0], 10000));
        assertEquals("卖出手大于持有数", order(false, UP, "200"));
    }

    @Test
    public void pendingOrderIsCancelled() {
        pick(TransationActivity.BUY_STOCK);
        assertEquals("委托成功", order(true, DOWN, "100"));
        screen.selectItem(3);
        ListView pending = screen.findViewById(R.id.lv_weituo);
        AppDriver.until(() -> pending.getAdapter() != null && pending.getAdapter().getCount() > 0, 10000);
        int rows = pending.getAdapter().getCount();
        // the order's cash is frozen, and the cancel frees it
        assertTrue(AppDriver.until(() -> !text(R.id.tv_availablefund).replace(",", "").equals("1000000.00"), 10000));
        pending.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        AppDriver.until(() -> pending.getAdapter().getCount() == rows - 1, 10000);
        assertEquals(rows - 1, pending.getAdapter().getCount());
        assertTrue(AppDriver.until(() -> text(R.id.tv_availablefund).replace(",", "").equals("1000000.00"), 10000));
        // the cancel reached the server: a reload shows no waiting order
        screen.onRefresh(screen.findViewById(R.id.refresh_layout_weituo));
        assertTrue(AppDriver.until(() -> screen.findViewById(R.id.layout_null).getVisibility() == View.VISIBLE, 10000));
        assertEquals(rows - 1, pending.getAdapter().getCount());
        // an order cancelled elsewhere leaves the reloaded list empty
        assertEquals("委托成功", order(true, DOWN, "100"));
        AppDriver.until(() -> pending.getCount() == 1, 10000);
        boolean[] cancelled = new boolean[1];
        new DefaultUserNet().revokeStock("1", ((StockInfo) pending.getAdapter().getItem(0)).getOrderId(), new TextHttpResponseHandler() {
            public void onSuccess(int status, Header[] headers, String body) {
                cancelled[0] = true;
            }

            public void onFailure(int status, Header[] headers, String body, Throwable t) {
            }
        });
        assertTrue(AppDriver.until(() -> cancelled[0], 10000));
        screen.onRefresh(screen.findViewById(R.id.refresh_layout_weituo));
        assertTrue(AppDriver.until(() -> pending.getCount() == 0, 10000));
    }

    @Test
    public void screenChecksLotsCashAndPosition() {
        pick(TransationActivity.BUY_STOCK);
        assertEquals("委托数量只能为100的整数倍", order(true, UP, "150"));
        // 可买: 30 % of 1,000,000 at 17.82 = 16800 shares
        AppDriver.until(() -> text(R.id.tv_canbuycount_mr).equals("可买 16800"), 10000);
        assertEquals("可买 16800", text(R.id.tv_canbuycount_mr));
        assertEquals("委托数量不可超过可买数量", order(true, UP, "16900"));
        pick(TransationActivity.SELL_STOCK);
        assertEquals("委托数量不可超过可卖数量", order(false, UP, "100"));
        // another stock picked the same way gets its own price
        screen.sendBroadcast(new Intent(TransationActivity.BUY_STOCK).putExtra("symbol", "sh600519").putExtra("stockName", "贵州茅台"));
        assertTrue(AppDriver.until(() -> text(R.id.et_price_mr).matches("3\\d\\d\\.\\d\\d"), 10000));
    }
}
