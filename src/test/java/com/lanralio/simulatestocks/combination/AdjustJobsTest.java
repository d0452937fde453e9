/*
 * Drives the app under Robolectric against the stub server to cover an adviser changing a running
 * combination's holdings. adjustScreen logs in the seeded adviser and clicks from the user tab to
 * the current combination's detail and on into the adjust screen. It keeps that detail activity
 * and the intent it started in fields, so a test can later hand the adjust result back to the same
 * caller. The helpers then add a stock through the search screen, set a row's weight through its
 * dialog and submit through a confirmation dialog, and toast reads the latest toast. One test
 * follows a successful adjustment to the subscriber's message, the records, the history holdings
 * and the profit screen; the other steps through the refusals shown before anything is sent.
 */
package com.lanralio.simulatestocks.combination;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.MainActivity;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.base.LoginActivity;
import com.lanralio.simulatestocks.base.SearchActivity;
import com.lanralio.simulatestocks.entity.CombRecordInfo;
import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.fragment.UserFragment;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

/** 组合调仓：投顾调整持仓后调仓记录、收益状况与历史持仓随之变化；提交前的各项检查。 */
@RunWith(RobolectricTestRunner.class)
public class AdjustJobsTest {

    /**
     * Set only by adjustScreen; the success test later delivers the adjust result to this same
     * instance and opens its modules, so adjustScreen must run first.
     */
    private CombDetailActivity detail;
    /**
     * The request the detail screen started for adjusting; receiveResult matches the returned
     * result against this intent.
     */
    private Intent adjustIntent;

    /** 种子投顾 赵成长 登录，我的 → 组合 → 当前组合「科技成长」（运行中，两只持仓）→ 调仓。 */
    private AdjustStorageActivity adjustScreen() {
        AppDriver.server();
        LoginActivity login = AppDriver.open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_usercode)).setText("13800000003");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Login answers asynchronously, so the saved login state is polled for up to 10 seconds
        // instead of being checked right after the click.
        AppDriver.until(() -> SharedKit.isLogin(login), 10000);
        SharedKit.saveFirstState(login, false);// 已看过引导
        MainActivity main = AppDriver.open(MainActivity.class);
        // A zero init time means the stock list has not been fetched yet; the search in add()
        // depends on that list.
        AppDriver.until(() -> SharedKit.getInitStockTime(main) != 0, 10000);// 股票列表（搜索用）
        ((RadioGroup) main.findViewById(R.id.tabbar)).getChildAt(3).performClick();// 我的
        // Gives the newly selected tab's fragment time to attach before its views are looked up.
        AppDriver.idle(500);
        // The user tab's fragment is not held anywhere, so the attached fragments are scanned and
        // only the UserFragment's combination entry is clicked.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof UserFragment)
                f.getView().findViewById(R.id.lay_combination).performClick();
        // AppDriver.next needs a queued started activity, so this waits until main has started
        // one.
        AppDriver.until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000);
        CombinationActivity mine = AppDriver.next(main, CombinationActivity.class);
        AppDriver.until(() -> AppDriver.text(mine, R.id.tv_comb_name).length() > 0, 10000);
        mine.findViewById(R.id.lay_cur_combin).performClick();
        detail = AppDriver.next(mine, CombDetailActivity.class);
        // For a non-owner this button reads 订阅 (see the success test), so 调仓 plus a filled user
        // name shows the detail has loaded for its owner.
        AppDriver.until(() -> "调仓".equals(AppDriver.text(detail, R.id.btn_tiaoc)) && AppDriver.text(detail, R.id.tv_user_name).length() > 0, 10000);
        detail.findViewById(R.id.btn_tiaoc).performClick();
        // getNextStartedActivity takes the intent off the queue; it is stored so the same object
        // can build the adjust screen and later route its result.
        adjustIntent = shadowOf(detail).getNextStartedActivity();
        AdjustStorageActivity a = Robolectric.buildActivity(AdjustStorageActivity.class, adjustIntent).setup().get();
        // The seeded combination holds two stocks, so the list is ready once both rows are
        // present.
        AppDriver.until(() -> rows(a).getCount() >= 2, 10000);
        return a;
    }



    /**
     * Index 0 is the first existing holding, and getCount() - 1 is the row most recently added by
     * add().
     */
    private static ListAdapter rows(AdjustStorageActivity a) {
        return ((ListView) a.findViewById(R.id.lv_ship_storage)).getAdapter();
    }

    /** Taps a row's weight, types the percent in the dialog and confirms it. */
    private static void weight(AdjustStorageActivity a, int row, String percent) {
        ListView lv = a.findViewById(R.id.lv_ship_storage);
        // Builds a fresh row view from the adapter (no recycled view) and clicks its weight field,
        // which opens the entry dialog read below.
        lv.getAdapter().getView(row, null, lv).findViewById(R.id.et_storage).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        EditText et = d.findViewById(R.id.et_ship);
        // Replaces whatever text the field already holds, so the dialog ends up with exactly the
        // given percent.
        et.getText().replace(0, et.length(), percent);
        d.findViewById(R.id.btn_confirm).performClick();
    }

    /** 添加股票: searches the code in SearchActivity and picks the first result. */
    private static void add(AdjustStorageActivity a, String code) {
        a.findViewById(R.id.btn_add_stock).performClick();
        // The search request is kept so the very same intent can be passed back with the result
        // below.
        Intent started = shadowOf(a).getNextStartedActivity();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        ((EditText) s.findViewById(R.id.et_search)).getText().append(code);
        ListView lv = s.findViewById(R.id.lv_search);
        AppDriver.until(() -> lv.getAdapter().getCount() > 0, 5000);
        // Picking the first result sets the search screen's result code and intent.
        lv.performItemClick(null, 0, 0);
        // Delivers that result to the adjust screen as if the search screen had finished, which
        // adds the chosen stock as a new row.
        shadowOf(a).receiveResult(started, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    private static void submit(AdjustStorageActivity a) {
        a.findViewById(R.id.btn_operate).performClick();
        // The adjustment is only sent once the confirmation dialog is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();// 确定
    }

    /**
     * String.valueOf turns a missing toast into "null", so comparisons fail plainly instead of
     * throwing.
     */
    private static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adviserAdjustsHoldingsAndSeesRecordsAndProfit() {
        // A subscriber must exist before the adjustment so that the message sent to them can be
        // checked afterwards.
        AppDriver.login("abc123");// 一位订阅者
        // Read now, because adjustScreen logs in as the adviser and replaces the stored user.
        String subscriber = SharedKit.getUserId(RuntimeEnvironment.getApplication());
        CombDetailActivity seen = AppDriver.open(CombDetailActivity.class, "sgID", "6");// 科技成长（种子第6个组合）
        // The title stays at the placeholder 组合详情 until the detail has loaded, so both conditions
        // together mean the subscribe button is ready.
        AppDriver.until(() -> "订阅".equals(AppDriver.text(seen, R.id.btn_tiaoc)) && !"组合详情".equals(AppDriver.text(seen, R.id.tv_title)), 10000);
        seen.findViewById(R.id.btn_tiaoc).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppDriver.until(() -> "已订阅".equals(AppDriver.text(seen, R.id.btn_tiaoc)), 10000));

        AdjustStorageActivity a = adjustScreen();
        add(a, "600036");// 招商银行
        // The added stock is the last row; it goes from 0 to 10% of the combination.
        weight(a, rows(a).getCount() - 1, "10");
        submit(a);
        assertTrue(AppDriver.until(() -> "调仓成功".equals(toast()), 10000));
        // A successful submission closes the adjust screen.
        assertTrue(a.isFinishing());
        boolean told = false;// 订阅者收到组合消息
        // Scans every message the stub server stored; |= keeps told true once any message to the
        // subscriber names the combination and the purchase.
        for (JsonObject m : StubServer.ensureStarted().store.messages)
            told |= m.get("to_uid").getAsString().equals(subscriber) && m.get("content").getAsString().contains("【科技成长】有新的调仓：买入招商银行");
        assertTrue(told);
        // Passes only the result code back, with no data; the detail then reloads its record list.
        shadowOf(detail).receiveResult(adjustIntent, shadowOf(a).getResultCode(), null);
        ListAdapter records = ((ListView) detail.findViewById(R.id.lv_record)).getAdapter();
        // Newest record first, so the purchase just made must be at index 0.
        assertTrue(AppDriver.until(() -> records.getCount() > 0
                && "招商银行".equals(((CombRecordInfo) records.getItem(0)).getStockName()), 10000));

        detail.findViewById(R.id.tv_more_record).performClick();
        AdjustRecordActivity all = AppDriver.next(detail, AdjustRecordActivity.class);
        ListAdapter list = ((ListView) all.findViewById(R.id.listview)).getAdapter();
        // At least three records, since more may exist.
        assertTrue(AppDriver.until(() -> list.getCount() >= 3, 10000));// 两笔建仓 + 本次
        CombRecordInfo latest = (CombRecordInfo) list.getItem(0);
        assertEquals("buy", latest.getTradeType());
        // The record stores the new weight as a fraction; buying whole lots can land just under
        // the target, hence the range (0.09, 0.1].
        float left = Float.parseFloat(latest.getAdjestAfter());
        assertTrue(left > 0.09f && left <= 0.1f);// 仓位 0 → 10%（整手）

        detail.findViewById(R.id.btn_module_holdstock).performClick();// 历史持仓
        CombLinkActivity hold = AppDriver.next(detail, CombLinkActivity.class);
        ListAdapter stocks = ((ListView) hold.findViewById(R.id.lv_comblink_hold)).getAdapter();// 首行是表头
        // Four rows: the header plus three holdings, with the newly bought stock at index 3.
        assertTrue(AppDriver.until(() -> stocks.getCount() == 4, 10000));
        StockInfo bought = (StockInfo) stocks.getItem(3);
        assertEquals("招商银行", bought.getStockName());
        float share = Float.parseFloat(bought.getShipSpace());
        // This share is taken against total assets after the purchase, so a slightly looser range
        // around 0.1 is allowed than for the record.
        assertTrue(share > 0.09f && share < 0.11f);// 占总资产约10%
        View row = stocks.getView(3, null, hold.findViewById(R.id.lv_comblink_hold));// 收益率、仓位两列
        // Each column must show its field formatted as a two-decimal percent, for example 0.1 →
        // "10.00%".
        assertEquals(StringUtil.formatValue(bought.getUserProfitRate(), "#0.00%"), ((TextView) row.findViewById(R.id.td_3)).getText().toString());
        assertEquals(StringUtil.formatValue(bought.getShipSpace(), "#0.00%"), ((TextView) row.findViewById(R.id.td_4)).getText().toString());
        detail.findViewById(R.id.btn_module_profit).performClick();// 收益状况
        CombLinkActivity profit = AppDriver.next(detail, CombLinkActivity.class);
        // The profit figures arrive after the screen opens, so the rate cell is waited for before
        // anything is asserted.
        assertTrue(AppDriver.until(() -> AppDriver.text(profit, R.id.td3).endsWith("%"), 10000));
        // Total assets use thousands separators and two decimals, for example "1,000,000.00".
        assertTrue(AppDriver.text(profit, R.id.td2).matches("[\\d,]+\\.\\d\\d"));// 总资产
    }

    @Test
    public void adjustmentIsCheckedBeforeItIsSent() {
        AdjustStorageActivity a = adjustScreen();
        // The symbol carries a two-letter market prefix that is cut off (for example "sz000002" →
        // "000002"), and the holding's current weight is saved so it can be restored later.
        String held = ((StockInfo) rows(a).getItem(0)).getSymbol().substring(2), before = ((StockInfo) rows(a).getItem(0)).getShipSpace();
        add(a, held);
        // Adding a stock that is already held is refused with a toast, and no row is added.
        assertEquals("该股票已存在持仓列表中，不能添加", toast());
        add(a, "000002");// 万科A
        // The newly added stock is the last row; this index is reused for its weight and its
        // deletion.
        int vanke = rows(a).getCount() - 1;
        submit(a);
        // A newly added stock left at weight 0 blocks submission.
        assertEquals("新增股票仓位不能为0", toast());
        // 60% + 60% = 120%, which is over the 100% limit checked on submit.
        weight(a, vanke, "60");
        weight(a, 0, "60");
        submit(a);
        assertEquals("总仓位不能超过100%", toast());
        // Restoring the first holding's weight and giving the new stock 5% makes the total valid
        // again, so the next failure can only come from the price.
        weight(a, 0, before);
        weight(a, vanke, "5");
        // Edits the seed stock record in the stub server's store directly, so the next price
        // lookup reads a zero price.
        JsonObject stock = Store.find(StubServer.ensureStarted().store.seedArray("stocks"), "symbol", "sz000002");
        String prevClose = stock.get("prev_close").getAsString();
        stock.addProperty("prev_close", "0.00");// 停牌：行情价为0
        // The finally block puts the original price back even if the assertion fails, leaving the
        // shared seed data unchanged.
        try {
            submit(a);
            assertTrue(AppDriver.until(() -> "股票 万科A 000002 已停牌，调仓失败".equals(toast()), 10000));
        } finally {
            stock.addProperty("prev_close", prevClose);
        }
        ListView lv = a.findViewById(R.id.lv_ship_storage);
        // With the added row deleted and the first holding at its original weight, nothing differs
        // from the current holdings, so the submit is refused as empty.
        lv.getAdapter().getView(vanke, null, lv).findViewById(R.id.btn_delete).performClick();
        submit(a);
        assertEquals("提交数据不能为空", toast());
    }
}
