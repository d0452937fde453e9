/*
 * Tests the wallet balance, withdrawal with its checks, and the withdrawal records and details
 * against the stub server, and offers public helpers such as next, which DepositJobTest uses.
 * Top-up and Alipay binding each set a PayTask or AuthTask test answer, drive the screen, and
 * clear the answer in finally. toAlipay picks the withdrawal channel, and withdraw submits an
 * amount and returns the toast it produced. The test itself calls notifyPaidForTest, both to
 * confirm a top-up order and to complete a withdrawal.
 */
package com.lanralio.simulatestocks.wallet;

import static com.lanralio.simulatestocks.AppDriver.login;
import static com.lanralio.simulatestocks.AppDriver.open;
import static com.lanralio.simulatestocks.AppDriver.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.orderform.ExtractDetailActivity;
import com.lanralio.simulatestocks.user.UserInfoActivity;
import com.lanralio.simulatestocks.util.SharedKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

/** Issue 11 job 8: 我的钱包 — balance, withdrawal with its checks and binding, withdrawal records and details. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    /** Waits for the app to start a screen of this type (skipping others started before it); its intent. */
    public static Intent started(Class<?> type) {
        // A one-element array holds the match because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        until(() -> {
            // The loop stops as soon as a match is found, so intents started after it stay queued.
            // Non-matching intents before it are dropped.
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
                if (type.getName().equals(i.getComponent().getClassName()))
                    found[0] = i;
            return found[0] != null;
        }, 10000);
        // The result of until is ignored, and assertNotNull gives the failure its message instead.
        assertNotNull(type.getSimpleName() + " not started", found[0]);
        return found[0];
    }

    public static <T extends Activity> T next(Class<T> type) {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** The texts of these views of a screen, or of a list's row i as its adapter draws it (row ≥ 0). */
    public static String text(Object screen, int row, int... ids) {
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            // A row below 0 means the screen is an Activity. Otherwise the screen is a ListView,
            // and the row is drawn afresh by its adapter. Texts are joined with single spaces.
            Object v = row < 0 ? ((Activity) screen).findViewById(id)
                    : ((ListView) screen).getAdapter().getView(row, null, (ListView) screen).findViewById(id);
            s.append(s.length() > 0 ? " " : "").append(((TextView) v).getText());
        }
        return s.toString();
    }

    /** 充值（支付宝）：替身由测试设为成功，支付通知（测试自己的调用）到达服务端，结果页刷新余额。 */
    public static void topUp(String amount) {
        DepositWalletActivity deposit = open(DepositWalletActivity.class);
        // The balance before the top-up is captured for the final wait, which times out unless the
        // amount actually changes it.
        String before = SharedKit.getUserBalance(deposit);
        deposit.findViewById(R.id.tv_operate_pattern).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alipay_zfb).performClick();
        ((EditText) deposit.findViewById(R.id.et_money)).setText(amount);
        PayTask.setResultForTest(Collections.singletonMap("resultStatus", "9000"));
        try {
            deposit.findViewById(R.id.btn_submit).performClick();
            // The result screen is built only after the notify, so it loads the paid order and
            // refreshes the balance.
            Intent result = started(WalletOpResultActivity.class);
            assertTrue(StubServer.ensureStarted().notifyPaidForTest(result.getStringExtra("orderId")));
            Robolectric.buildActivity(WalletOpResultActivity.class, result).setup();
        } finally {
            PayTask.setResultForTest(null);
        }
        assertTrue(until(() -> !before.equals(SharedKit.getUserBalance(deposit)), 10000));
    }

    /** 用户中心绑定支付宝（授权替身由测试设为同意）。 */
    private static void bindAlipay() {
        Map<String, String> ok = new HashMap<>();
        ok.put("resultStatus", "9000");
        ok.put("result", "success=\"true\"&result_code=\"200\"&alipay_open_id=\"20880001\"");
        // The success map makes the bind succeed, and the wait ends once SharedKit reports Alipay
        // as bound.
        AuthTask.setResultForTest(ok);
        try {
            UserInfoActivity info = open(UserInfoActivity.class);
            info.findViewById(R.id.btn_bind_zfb).performClick();
            assertTrue(until(() -> SharedKit.getAlipayBindStatus(info), 10000));
        } finally {
            AuthTask.setResultForTest(null);
        }
    }

    private static void toAlipay(ExtractWalletActivity extract) {
        extract.findViewById(R.id.tv_operate_pattern).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alipay_zfb).performClick();
    }

    private static String withdraw(ExtractWalletActivity extract, String amount) {
        ShadowToast.reset();
        ((EditText) extract.findViewById(R.id.et_money)).setText(amount);
        extract.findViewById(R.id.btn_submit).performClick();
        // If no toast appears within 10 s this returns null, and the caller's assertEquals fails.
        until(() -> ShadowToast.getTextOfLatestToast() != null, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void balanceWithdrawalAndRecords() {
        String mobile = login("pay123");
        MyWalletActivity wallet = open(MyWalletActivity.class);
        // Row -1 reads the views of the activity itself.
        assertEquals("¥0.00", text(wallet, -1, R.id.tv_money_balance));
        wallet.findViewById(R.id.btn_handle).performClick();
        assertEquals("账单记录", text(next(CheckRecordActivity.class), -1, R.id.tv_title));
        topUp("20");
        wallet = open(MyWalletActivity.class);
        assertEquals("¥20.00", text(wallet, -1, R.id.tv_money_balance));

        // Alipay must be bound before an Alipay withdrawal can succeed.
        bindAlipay();
        wallet.findViewById(R.id.tv_extract).performClick();
        ExtractWalletActivity extract = next(ExtractWalletActivity.class);
        assertEquals("当前余额：¥20.00元", text(extract, -1, R.id.tv_userable_balance));
        toAlipay(extract);
        // Withdrawing 5 from 20.00 must leave 15.00, both locally and in the store.
        assertEquals("提现成功", withdraw(extract, "5"));
        assertEquals("5.00", text(next(WalletOpStepActivity.class), -1, R.id.tv_money));
        assertTrue(until(() -> "15.00".equals(SharedKit.getUserBalance(extract)), 10000));
        assertEquals("15.00", StubServer.ensureStarted().store.byMobile(mobile).balance.toPlainString());

        extract.findViewById(R.id.btn_handle).performClick();
        ListView list = next(ExtractRecordActivity.class).findViewById(R.id.listview);
        assertTrue(until(() -> list.getAdapter().getCount() == 1, 10000));
        // Before the channel reports the transfer done, the record shows 处理中.
        assertEquals("处理中 ¥5.00 提现到支付宝", text(list, 0, R.id.tv_status, R.id.tv_money, R.id.tv_extract_way));
        list.performItemClick(null, 0, 0);
        Intent detailIntent = started(ExtractDetailActivity.class);
        // 提现渠道报告转账完成（测试自己的调用）后，详情多出“提现成功”一步
        assertTrue(StubServer.ensureStarted().notifyPaidForTest(detailIntent.getStringExtra("extractId")));
        Activity detail = Robolectric.buildActivity(ExtractDetailActivity.class, detailIntent).setup().get();
        // tv_over_desc exists only once the detail has loaded with the completed step.
        assertTrue(until(() -> detail.findViewById(R.id.tv_over_desc) != null, 10000));
        assertEquals("支付宝 ¥5.00元 提现成功", text(detail, -1, R.id.tv_pay_type, R.id.tv_pay_money, R.id.tv_over_desc));
    }

    /** 提现的检查：空金额、不小于余额、未绑定微信或支付宝；本地余额过期时服务端拒绝（余额不足）。 */
    @Test
    public void withdrawalChecks() {
        login("pay123");
        ExtractWalletActivity extract = open(ExtractWalletActivity.class);
        assertEquals("请输入提现金额", withdraw(extract, ""));
        // With a balance of 0.00, even 1 is rejected locally.
        assertEquals("提现金额不能大于账户余额", withdraw(extract, "1"));// 余额 0.00
        // The local balance reads 100.00 while the account holds 0. So 100 is still rejected
        // locally, 5 passes the local check and reaches the binding checks, and after binding the
        // server answers 余额不足.
        SharedKit.saveUserBalance(extract, "100.00");// 过期的本地余额；账户里是 0
        extract = open(ExtractWalletActivity.class);
        assertEquals("提现金额不能大于账户余额", withdraw(extract, "100"));
        // The default channel is WeChat, which is unbound.
        assertEquals("未绑定微信，请到用户中心进行绑定", withdraw(extract, "5"));
        toAlipay(extract);
        assertEquals("未绑定支付宝，请到用户中心进行绑定", withdraw(extract, "5"));
        bindAlipay();
        assertEquals("余额不足", withdraw(extract, "5"));
    }
}
