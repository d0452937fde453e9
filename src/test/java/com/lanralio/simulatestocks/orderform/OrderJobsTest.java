/*
 * Exercises paying for a combination subscription, free subscriptions, the order list and detail,
 * and screens opened directly, against StubServer's Store. next, started, text and topUp from
 * WalletJobsTest move between screens and read their texts. The Alipay PayTask and WeChat
 * WXAPIFactory results are set with setResultForTest, and each test that changes them resets them
 * in a finally block. Robolectric delivers no results, so back() hands each finished child's
 * result to its parent along the chain combination detail → OrderPreviewActivity →
 * OrderPayActivity → PayResultActivity. Assertions compare screen text with the orders and
 * balances held in Store.
 */
package com.lanralio.simulatestocks.orderform;

import static com.lanralio.simulatestocks.AppDriver.open;
import static com.lanralio.simulatestocks.AppDriver.until;
import static com.lanralio.simulatestocks.wallet.WalletJobsTest.next;
import static com.lanralio.simulatestocks.wallet.WalletJobsTest.started;
import static com.lanralio.simulatestocks.wallet.WalletJobsTest.text;
import static com.lanralio.simulatestocks.wallet.WalletJobsTest.topUp;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTask;
import com.lanralio.simulatestocks.AppDriver;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.combination.CombDetailActivity;
import com.lanralio.simulatestocks.combination.CombinationActivity;
import com.lanralio.simulatestocks.combination.MySubscribeActivity;
import com.lanralio.simulatestocks.combination.SubscribeActivity;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.Store;
import stubserver.StubServer;

/** Issue 11 jobs 3, 5, 9, 10: subscribing to a paid combination, my subscriptions, my orders, host-started screens. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    private static Store store() {
        // Each call goes through ensureStarted, so the helpers also work in tests that never hold
        // a server reference.
        return StubServer.ensureStarted().store;
    }

    /** 组合详情（种子：sg 1 蓝筹稳进免费，sg 4 热点追踪 9.90 元），等到订阅按钮与投顾信息载入。 */
    private static CombDetailActivity detail(String sgId, String adviserMobile) {
        // The adviser's iaId comes from the store, looked up by the adviser's mobile.
        CombDetailActivity d = open(CombDetailActivity.class, "sgID", sgId, "iaId", store().byMobile(adviserMobile).iaId);
        // Waits until the adviser's name has loaded and the title has changed from its 组合详情
        // placeholder, so the subscribe button reflects server data.
        until(() -> text(d, -1, R.id.tv_user_name).length() > 0 && !text(d, -1, R.id.tv_title).equals("组合详情"), 10000);
        return d;
    }

    /** 订阅，确认。 */
    private static void subscribe(CombDetailActivity detail) {
        detail.findViewById(R.id.btn_tiaoc).performClick();
        // Subscribing goes through a confirmation dialog before the order preview opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
    }

    private static OrderPayActivity payScreen(Intent intent) {
        // A new pay screen from the same intent reads the balance again, which
        // subscribePaidCombination relies on after the balance changes.
        return Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
    }

    private static String pay(OrderPayActivity pay, int way, int waitMs) {
        // Clearing toasts lets the wait see only this attempt's message; waitMs 0 is used where
        // the outcome shows up on another screen instead.
        ShadowToast.reset();
        // way is the id of the payment-method view that is tapped before 支付.
        pay.findViewById(way).performClick();
        pay.findViewById(R.id.btn_pay).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null, waitMs);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The parent screen gets the result the child finished with. */
    private static void back(Activity parent, Activity child) {
        // receiveResult matches the request by the child's own starting intent.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private static ListView list(Class<? extends Activity> screen, int rows) {
        ListView list = open(screen).findViewById(R.id.listview);
        // Waits until the adapter holds exactly rows entries, as loaded from the server.
        assertTrue(until(() -> list.getAdapter().getCount() == rows, 10000));
        return list;
    }

    /** Job 3: 支付宝、微信不付款；余额不足被拒；充值后余额支付，余额减少，按钮“已订阅”。 */
    @Test
    public void subscribePaidCombination() {
        String mobile = AppDriver.login("pay123");
        CombDetailActivity detail = detail("4", "13800000002");
        assertEquals("热点追踪 订阅", text(detail, -1, R.id.tv_title, R.id.btn_tiaoc));
        subscribe(detail);
        OrderPreviewActivity preview = next(OrderPreviewActivity.class);
        preview.findViewById(R.id.btn_submit).performClick();
        Intent payIntent = started(OrderPayActivity.class);
        // Kept so the test can check later that choosing WeChat did not mark the order paid.
        Store.Order order = store().orders.get(payIntent.getStringExtra("orderId"));
        OrderPayActivity pay = payScreen(payIntent);
        assertEquals("¥9.90", text(pay, -1, R.id.tv_pay_money));
        assertEquals("支付失败", pay(pay, R.id.tv_alipay_zfb, 10000));// 支付宝替身：用户取消
        pay(pay, R.id.tv_alipay_wechat, 0);
        next(WXPayEntryActivity.class);// 微信替身把“用户取消”交给它
        assertTrue(until(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // Choosing WeChat records the method on the order, while payTime 0 shows it is still
        // unpaid.
        assertEquals("wechatpay", order.paymentCode);
        assertEquals(0, order.payTime);
        WXAPIFactory.setResultForTest(0);// 测试自己的调用：微信回报成功 → 结果页（服务端仍未付）
        try {
            pay(pay, R.id.tv_alipay_wechat, 0);
            next(WXPayEntryActivity.class);
        } finally {
            // Restored even if the block throws, so later payments see the cancel result again.
            WXAPIFactory.setResultForTest(-2);
        }
        // The app opens the result screen on the SDK's success alone, without the server
        // confirming payment.
        started(PayResultActivity.class);
        assertEquals("余额不足，请选择其他支付方式", pay(pay, R.id.tv_balance, 10000));// 余额 0.00
        SharedKit.saveUserBalance(pay, "100.00");// 过期的本地余额：服务端照样拒绝
        // The server-side check gives a different message, 余额不足, from the local one above.
        assertEquals("余额不足", pay(payScreen(payIntent), R.id.tv_balance, 10000));

        // The top-up of 20.00 minus the 9.90 fee leaves the 10.10 checked below.
        topUp("20");
        pay = payScreen(payIntent);
        assertEquals("支付成功", pay(pay, R.id.tv_balance, 10000));
        PayResultActivity result = next(PayResultActivity.class);
        result.findViewById(R.id.btn_complete).performClick();
        // Results are passed back child to parent in order, and only then does the detail screen
        // show 已订阅.
        back(pay, result);
        back(preview, pay);
        back(detail, preview);
        assertEquals("已订阅", text(detail, -1, R.id.btn_tiaoc));
        // The local balance is refreshed from the server after payment, which can take a moment.
        assertTrue(until(() -> "10.10".equals(SharedKit.getUserBalance(detail)), 10000));
        assertEquals("10.10", store().byMobile(mobile).balance.toPlainString());
        // A freshly opened detail screen reading 已订阅 shows the subscription is stored on the
        // server, not only on the screen.
        assertEquals("已订阅", text(detail("4", "13800000002"), -1, R.id.btn_tiaoc));// 服务端记下了订阅
    }

    /** Job 5: 订阅一个（免费）组合后，“我订阅的”列出它。 */
    @Test
    public void mySubscriptionsListWhatWasSubscribed() {
        AppDriver.login("pay123");
        CombDetailActivity detail = detail("1", "13800000001");
        subscribe(detail);
        assertTrue(until(() -> text(detail, -1, R.id.btn_tiaoc).equals("已订阅"), 10000));
        // The free combination needs no payment, and it becomes the only row in the list.
        assertEquals("蓝筹稳进", text(list(MySubscribeActivity.class, 1), 0, R.id.tv_comb_name));
    }

    /** Job 9: 订单列表与详情；未付的订阅订单用支付宝付（替身由测试设为成功），支付通知到达后订阅生效。 */
    @Test
    public void ordersListDetailAndPayingAnUnpaidOrder() {
        AppDriver.login("pay123");
        Store.User adviser = store().byMobile("13800000002");
        // Opening the preview directly with these extras and tapping 提交 creates an unpaid
        // subscription order without the detail screen.
        open(OrderPreviewActivity.class, "sgID", "4", "sgName", "热点追踪", "iaId", adviser.iaId, "iaName", "李短线",
                "simUid", adviser.uid, "runningTime", "30", "subscribeFee", "9.90").findViewById(R.id.btn_submit).performClick();
        Intent payIntent = started(OrderPayActivity.class);
        String orderId = payIntent.getStringExtra("orderId");
        // The top-up creates a second order, which is already paid.
        topUp("5");

        ListView orders = list(OrderHomeActivity.class, 2);
        // Row 0 is the top-up made after the subscription order; row 1 is that unpaid subscription
        // order.
        assertEquals("充值 ¥5.00", text(orders, 0, R.id.tv_order_type, R.id.tv_comb_name));
        assertEquals("订阅组合 ¥9.90", text(orders, 1, R.id.tv_order_type, R.id.tv_comb_name));
        assertEquals(android.view.View.GONE, orders.getAdapter().getView(0, null, orders).findViewById(R.id.btn_pay).getVisibility());// no 去支付 on the paid top-up
        orders.performItemClick(null, 1, 1);
        OrderDetailActivity detail = next(OrderDetailActivity.class);
        until(() -> text(detail, -1, R.id.tv_comb_name).length() > 0, 10000);
        assertEquals(orderId + " 订阅组合 热点追踪 ¥9.90",
                text(detail, -1, R.id.tv_order_number, R.id.tv_order_type, R.id.tv_comb_name, R.id.tv_pay_money));

        // A resultStatus of "9000" makes PayTask report success for the payment below.
        PayTask.setResultForTest(Collections.singletonMap("resultStatus", "9000"));
        try {
            pay(payScreen(payIntent), R.id.tv_alipay_zfb, 0);
            Intent resultIntent = started(PayResultActivity.class);
            // The server marks the order paid only when this notification arrives; the result
            // screen is built afterwards so it loads the paid order.
            assertTrue(StubServer.ensureStarted().notifyPaidForTest(orderId));
            PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, resultIntent).setup().get();
            // The result screen fills in the amount asynchronously from the server.
            until(() -> text(result, -1, R.id.tv_pay_money).equals("¥9.90"), 10000);
            assertEquals("¥9.90 支付宝支付", text(result, -1, R.id.tv_pay_money, R.id.tv_pay_way));
        } finally {
            PayTask.setResultForTest(null);
        }
        // The paid order turns into a subscription, listed in 我订阅的.
        assertEquals("热点追踪", text(list(MySubscribeActivity.class, 1), 0, R.id.tv_comb_name));
    }

    /** Job 10: 由宿主按清单启动的界面：我订阅的（两个页签，“我创建的”）、我的订单（全部、待支付）、充值详情。 */
    @Test
    public void screensStartedByTheHost() {
        SubscribeActivity subscribe = open(SubscribeActivity.class);
        assertEquals("我订阅的 未结束 已结束", text(subscribe, -1, R.id.tv_title) + tabs(subscribe));
        // btn_handle on the subscription screen opens CombinationActivity.
        subscribe.findViewById(R.id.btn_handle).performClick();
        started(CombinationActivity.class);
        OrderFormActivity orders = open(OrderFormActivity.class);
        assertEquals("我的订单 全部 待支付", text(orders, -1, R.id.tv_title) + tabs(orders));
        DepositDetailActivity deposit = open(DepositDetailActivity.class);
        assertEquals("充值详情", text(deposit, -1, R.id.tv_title));
        // tv_back finishes the screen.
        deposit.findViewById(R.id.tv_back).performClick();
        assertTrue(deposit.isFinishing());
    }

    private static String tabs(Activity a) {
        // Each tab's text gets a leading space, so appending the result right after the title
        // yields strings like "我订阅的 未结束 已结束".
        RadioGroup g = a.findViewById(R.id.tabbar);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++)
            s.append(' ').append(((android.widget.TextView) g.getChildAt(i)).getText());
        return s.toString();
    }
}
