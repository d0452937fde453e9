/*
 * Tests topping up the wallet with stubbed payment outcomes and reads the resulting orders
 * straight from the stub server's store. topUp walks from MyWalletActivity to
 * DepositWalletActivity, can pick a payment way from the dialog, and hands the amount to submit.
 * orders lists the user's orders and also asserts the balance is still zero. PayTask's test answer
 * is set only around one top-up and cleared in finally, so the other tests get the cancelled
 * answer.
 */
package com.lanralio.simulatestocks.wallet;

import static com.lanralio.simulatestocks.AppDriver.idle;
import static com.lanralio.simulatestocks.AppDriver.login;
import static com.lanralio.simulatestocks.AppDriver.open;
import static com.lanralio.simulatestocks.AppDriver.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.util.SharedKit;
import com.lanralio.simulatestocks.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DepositJobTest {

    /** 我的钱包 → 去充值，选择支付方式（0 = 默认微信），输入金额，点提交。 */
    private static DepositWalletActivity topUp(String amount, int payWay) {
        MyWalletActivity wallet = open(MyWalletActivity.class);
        wallet.findViewById(R.id.tv_deposit).performClick();
        // The wallet's own shadow holds the intent it started, and the deposit screen is built
        // from it.
        Intent next = shadowOf(wallet).getNextStartedActivity();
        DepositWalletActivity deposit = Robolectric.buildActivity(DepositWalletActivity.class, next).setup().get();
        // 0 keeps the default WeChat; any other value is the id of a view in the payment-way
        // dialog.
        if (payWay != 0) {
            deposit.findViewById(R.id.tv_operate_pattern).performClick();
            ShadowDialog.getLatestDialog().findViewById(payWay).performClick();
        }
        submit(deposit, amount);
        return deposit;
    }

    private static void submit(DepositWalletActivity deposit, String amount) {
        // Resetting the toasts means each check sees only this submit's toast. idle(1500) then
        // lets the order request finish.
        ShadowToast.reset();
        ((EditText) deposit.findViewById(R.id.et_money)).setText(amount);
        deposit.findViewById(R.id.btn_submit).performClick();
        idle(1500);
    }

    /** The user's orders on the stand-in server as "amount way unpaid|paid"; the balance (C27) is still 0. */
    private static List<String> orders(String mobile) {
        Store store = StubServer.ensureStarted().store;
        Store.User user = store.byMobile(mobile);
        // Every caller expects no top-up credited yet, so a balance other than zero fails here.
        // The paid test reads its later balance through SharedKit instead.
        assertEquals(0, BigDecimal.ZERO.compareTo(user.balance));
        List<String> mine = new ArrayList<>();
        for (Store.Order o : store.orders.values())
            if (o.uid.equals(user.uid))
                mine.add(o.amount + " " + o.paymentCode + (o.payTime == 0 ? " unpaid" : " paid"));
        return mine;
    }

    /** 支付宝：替身回答用户取消 → 提示“支付失败”，留在充值页，订单未支付，余额不变。 */
    @Test
    public void alipayCancelledLeavesBalance() {
        String mobile = login("pay123");
        DepositWalletActivity deposit = topUp("12.5", R.id.tv_alipay_zfb);
        assertTrue(until(() -> ShadowToast.getTextOfLatestToast() != null, 10000));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // No further activity was started, so the user stays on the deposit page.
        assertNull(shadowOf(deposit).getNextStartedActivity());
        assertEquals(Arrays.asList("12.50 alipay unpaid"), orders(mobile));
    }

    /** 微信：替身把“用户取消”交给 WXPayEntryActivity → 充值页提示“取消支付”，订单未支付，余额不变。 */
    @Test
    public void wechatPayCancelled() {
        String mobile = login("pay123");
        DepositWalletActivity deposit = topUp("8", 0);
        // The app starts WXPayEntryActivity with the cancel answer, and it finishes at once after
        // handing the answer back.
        assertTrue(WalletJobsTest.next(WXPayEntryActivity.class).isFinishing());
        assertTrue(until(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(shadowOf(deposit).getNextStartedActivity());
        assertEquals(Arrays.asList("8.00 wechatpay unpaid"), orders(mobile));
    }

    /** 支付宝替身由测试设为成功：只打开结果页；服务端收到支付通知前显示“支付失败”，通知后“支付成功”，余额增加。 */
    @Test
    public void alipayPaidCountsOnlyAfterNotify() {
        String mobile = login("pay123");
        // The success answer is set before the top-up and cleared in finally even if an assertion
        // fails.
        PayTask.setResultForTest(Collections.singletonMap("resultStatus", "9000"));
        DepositWalletActivity deposit;
        try {
            deposit = topUp("12.5", R.id.tv_alipay_zfb);
            // peek waits without consuming the intent, so the next line can still take it.
            assertTrue(until(() -> shadowOf(deposit).peekNextStartedActivity() != null, 10000)); // while the answer is still set
        } finally {
            PayTask.setResultForTest(null);
        }
        Intent result = shadowOf(deposit).getNextStartedActivity();
        assertEquals(WalletOpResultActivity.class.getName(), result.getComponent().getClassName());
        // Each resultText call builds a new result screen. Before the notify it shows 支付失败, and
        // afterwards, for the same orderId, 支付成功.
        assertEquals("支付失败", resultText(result));
        assertEquals(Arrays.asList("12.50 alipay unpaid"), orders(mobile));
        assertTrue(StubServer.ensureStarted().notifyPaidForTest(result.getStringExtra("orderId")));
        assertEquals("支付成功", resultText(result));
        // The balance arrives in a later reply than the result text, so it needs its own wait.
        assertTrue(until(() -> "12.50".equals(SharedKit.getUserBalance(deposit)), 10000)); // a later reply than the text
        assertEquals("12.50", SharedKit.getUserBalance(deposit));
    }

    private static String resultText(Intent intent) {
        WalletOpResultActivity screen = Robolectric.buildActivity(WalletOpResultActivity.class, intent).setup().get();
        assertTrue(until(() -> ((TextView) screen.findViewById(R.id.tv_desc)).length() > 0, 10000));
        return ((TextView) screen.findViewById(R.id.tv_desc)).getText().toString();
    }

    /** 金额校验：空、零、格式错误都不创建订单。 */
    @Test
    public void amountChecks() {
        String mobile = login("pay123");
        // An empty amount is rejected with 请输入充值金额 before any request.
        DepositWalletActivity deposit = topUp("", 0);
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        submit(deposit, "0");
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        // Deleting the 1 of 1.5 would leave .5, and the field's watcher drops the leading dot too,
        // leaving 5.
        EditText money = deposit.findViewById(R.id.et_money);// deleting the 1 of "1.5" leaves ".5", whose dot goes too
        money.setText("1.5");
        money.setSelection(1);
        money.getText().delete(0, 1);
        assertEquals("5", money.getText().toString());
        submit(deposit, "1.2.3");
        assertEquals("请输入正确的充值金额", ShadowToast.getTextOfLatestToast());
        // None of the rejected amounts created an order on the server.
        assertTrue(orders(mobile).isEmpty());
    }
}
