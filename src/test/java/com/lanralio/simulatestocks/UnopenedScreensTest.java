/*
 * Opens screens that the job tests never reach and checks what each one shows: titles, a chart
 * highlight, a city picker dialog, the user's message list, the subscribe tabs, and two fragments
 * added to MainActivity by hand. Each screen is built through AppDriver.open, which is given the
 * extras its callers pass as name/value pairs. Where the data comes over the network, the test
 * first calls AppDriver.server or AppDriver.login and then waits for the reply with until. The
 * tests keep no fields; all setup happens inside each method before its screen opens.
 */
package com.lanralio.simulatestocks;

import static com.lanralio.simulatestocks.AppDriver.idle;
import static com.lanralio.simulatestocks.AppDriver.open;
import static com.lanralio.simulatestocks.AppDriver.text;
import static com.lanralio.simulatestocks.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.highlight.Highlight;
import com.lanralio.common_library.view.WheelView;
import com.lanralio.simulatestocks.base.MessageActivity;
import com.lanralio.simulatestocks.base.SubscribeMessageActivity;
import com.lanralio.simulatestocks.fragment.StocksFragment;
import com.lanralio.simulatestocks.home.RankExplainActivity;
import com.lanralio.simulatestocks.mychartview.MGBarChart;
import com.lanralio.simulatestocks.mychartview.TimeLineChart;
import com.lanralio.simulatestocks.net.DefaultUserNet;
import com.lanralio.simulatestocks.net.HttpClientContext;
import com.lanralio.simulatestocks.quotation.ZiXuanFragment;
import com.lanralio.simulatestocks.user.ForgetPswActivity;
import com.lanralio.simulatestocks.user.ResetPswActivity;
import com.lanralio.simulatestocks.wallet.CheckDetailActivity;
import com.loopj.android.http.TextHttpResponseHandler;
import org.apache.http.Header;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens that no job test opens (the host alone starts most of them), each with its callers' extras. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {

    @Test
    public void passwordBillAndRankExplainScreensShowTheirTitles() {
        // Each title is read from the screen's tv_title view. ResetPswActivity alone is given
        // extras: a phone number and a code, as string pairs.
        assertEquals("忘记密码", AppDriver.text(open(ForgetPswActivity.class), R.id.tv_title));
        assertEquals("重置密码", AppDriver.text(open(ResetPswActivity.class, "phoneNum", "13800000000", "validateCode", "1234"), R.id.tv_title));
        assertEquals("账单记录", AppDriver.text(open(CheckDetailActivity.class), R.id.tv_title));
        assertEquals("排行榜说明", AppDriver.text(open(RankExplainActivity.class), R.id.tv_title));
    }

    @Test
    public void timeLineDemoDrawsTheMinutesOfItsStock() {
        // The server is started before the demo opens, because the chart's minute data comes from
        // it and a highlight cannot land until that data is in.
        AppDriver.server();
        TimeLineChartActivity demo = open(TimeLineChartActivity.class);
        TimeLineChart line = demo.findViewById(R.id.line_chart);
        assertTrue(until(() -> {// a tap on the first minute highlights a point once the minutes have come
            // Highlight(0, 0) picks x index 0 of data set 0, and true asks the chart to call its
            // listener. The call is repeated inside until so that it is tried again after the data
            // arrives.
            line.highlightValue(new Highlight(0, 0), true);
            return line.valuesToHighlight();
        }, 10000));
        // The bar chart is never highlighted directly, so this passes only if the line chart's
        // selection is passed on to it.
        assertTrue(((MGBarChart) demo.findViewById(R.id.bar_chart)).valuesToHighlight()); // and that minute's volume
    }

    @Test
    public void cityPickerDemoWritesPickedProvinceAndCity() {
        TestActivity demo = open(TestActivity.class);
        TextView shown = (TextView) demo.findViewById(R.id.select_tv);
        // The first click already writes the first province and its first district into select_tv,
        // and it leaves the picker dialog open.
        demo.findViewById(R.id.show_select_btn).performClick();
        assertEquals("北京市  东城区", shown.getText().toString()); // the inline picker
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_province)).setDefault(1);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("天津市  和平区", shown.getText().toString());
        assertFalse(dialog.isShowing());
        // Opening the picker again writes the default pair once more, so after cancel the text
        // shows the first province, not the earlier pick.
        demo.findViewById(R.id.show_select_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertEquals("北京市  东城区", shown.getText().toString());
    }

    @Test
    public void newsListShowsTheUsersMessages() {
        AppDriver.login("pass123");
        ListView lv = open(MessageActivity.class).findViewById(R.id.lv_message);
        // A new user has exactly one message, the welcome text. getCount is waited on because the
        // list fills from a reply.
        assertTrue(until(() -> lv.getCount() == 1, 10000));
        // Row 0 is built straight from the adapter with no convert view, so the check does not
        // depend on the ListView having laid out its children.
        assertEquals("欢迎来到【智能炒股】，这里有丰富的组合类型供您选择，让天下没有难炒的股票！",
                text(lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_msg_content)));
    }

    @Test
    public void subscribeTabsAndLibraryTestScreenOpen() {
        SubscribeMessageActivity sub = open(SubscribeMessageActivity.class);
        assertEquals("订阅组合", text(sub.findViewById(R.id.tv_title)));
        RadioGroup tabs = (RadioGroup) sub.findViewById(R.id.tabbar);
        assertEquals("全部", text(tabs.getChildAt(0)));
        tabs.getChildAt(1).performClick();
        // idle(300) lets the page change run before getCurrentItem is read.
        idle(300);
        assertEquals(1, ((ViewPager) sub.findViewById(R.id.vp_tab)).getCurrentItem());
        // the library's demo only overrides onCreate(Bundle, PersistableBundle), which is not called: it shows nothing
        ViewGroup content = open(com.lanralio.common_library.TestActivity.class).findViewById(android.R.id.content);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void stocksHallAndWatchListShowANewUsersAccount() {
        AppDriver.login("pass123");
        // MainActivity serves only as a host here; its support fragment manager puts both
        // fragments into android.R.id.content.
        MainActivity main = open(MainActivity.class);
        // StocksFragment (its module is in no tab list) and ZiXuanFragment (nothing adds it), hosted as a tab would be
        StocksFragment stocks = new StocksFragment();
        ZiXuanFragment watch = new ZiXuanFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, stocks).add(android.R.id.content, watch).commit();
        // executePendingTransactions runs the commit at once, so both fragments have views before
        // getView is called.
        main.getSupportFragmentManager().executePendingTransactions();
        ListView active = stocks.getView().findViewById(R.id.lv_active);
        // Position 0 of lv_active is a header row that carries the account's available fund.
        View head = active.getAdapter().getView(0, null, active);
        // Commas from the number format are stripped before comparing, so "1,000,000.00" matches
        // 1000000.00.
        assertTrue(until(() -> text(head.findViewById(R.id.tv_availablefund)).replace(",", "").equals("1000000.00")
                && active.getCount() == 4, 10000)); // the header and the three activities
        assertTrue(until(() -> watch.getView().findViewById(R.id.lay_null).getVisibility() == View.VISIBLE, 10000));
        // a stock added elsewhere shows; deleting it there leaves no row behind
        HttpClientContext.getInstance().addTokenHeader(main);
        // The add goes to the server directly, not through the fragment. Only the OPTION_STOCK
        // broadcast sent on success makes ZiXuanFragment show the new stock.
        new DefaultUserNet().operateOptional("浦发银行", "sh600000", "add",
                new TextHttpResponseHandler() {
                    public void onSuccess(int status, Header[] headers, String body) {
                        main.sendBroadcast(new Intent(ZiXuanFragment.OPTION_STOCK));
                    }

                    public void onFailure(int status, Header[] headers, String body, Throwable t) {
                    }
                });
        ListView rows = watch.getView().findViewById(R.id.lv_zixuan);
        // getChildCount counts laid-out rows, so 1 means the added stock has actually been drawn.
        assertTrue(until(() -> rows.getChildCount() == 1, 10000));
        // The long click followed by btn_delete runs the fragment's own delete path. The toast
        // confirms the reply, and then the row count must fall to zero.
        watch.onItemLongClick(rows, rows.getChildAt(0), 0, 0);
        watch.getView().findViewById(R.id.btn_delete).performClick();
        assertTrue(until(() -> "删除自选成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(until(() -> rows.getChildCount() == 0, 5000));
    }
}
