package com.lanralio.simulatestocks;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lanralio.simulatestocks.base.*;
import com.lanralio.simulatestocks.entity.*;
import com.lanralio.simulatestocks.interest.*;
import com.lanralio.simulatestocks.orderform.*;
import com.lanralio.simulatestocks.user.*;
import com.lanralio.simulatestocks.wallet.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import java.util.ArrayList;

/** Part 1's screens open, each with the extras its caller gives, without an exception. */
@RunWith(RobolectricTestRunner.class)
public class ScreensPart1Test {

    private final StringBuilder failures = new StringBuilder();

    @Test
    public void part1ScreensOpen() {
        // Most of these screens are reached through Config.isLoginOperate: a user logged in through LoginActivity.
        AppDriver.login("pass123");

        RiskQuestion q = new RiskQuestion();
        q.setTitle("q1");
        q.addOption(new QuestOption("a1", "1"));
        ArrayList<RiskQuestion> questions = new ArrayList<>();
        questions.add(q);
        ArrayList<CertifyInfo> certs = new ArrayList<>();
        certs.add(new CertifyInfo(1, "c1"));
        ArrayList<JobInfo> jobs = new ArrayList<>();
        jobs.add(new JobInfo(2, 1, "j1"));
        InterestInfo info = new InterestInfo();

        open(GuideActivity.class);
        open(TestActivity.class);
        open(TimeLineChartActivity.class);
        open(AboutActivity.class);
        open(IntroPlatformActivity.class);
        open(MessageActivity.class);
        open(MessageHomeActivity.class);
        open(PushDialogActivity.class);
        open(RegisterActivity.class, "operateType", 0);
        open(RegisterActivity.class, "operateType", 1);
        open(SearchActivity.class);
        open(SearchActivity.class, "searchType", 1);
        open(SettingActivity.class);
        open(SubscribeMessageActivity.class);
        for (int type = 0; type < 3; type++)
            open(SystemMessageActivity.class, "message_type", type);
        open(WebActivity.class, "title", "帮助中心", "url", "http://stocks-help.example/helper/index");
        open(WebActivity.class, "showTitle", false, "title", "交易实盘", "url", "http://stocks.example/kaihu/index");
        for (int type = 1; type <= 3; type++)
            open(ChangeInfoActivity.class, "changeType", type);
        open(EvaluateTreatyActivity.class);
        open(EvaluateStepActivity.class, "questionList", questions, "step", 0);
        open(EvaluateResultActivity.class, "count", 30, "answer", "A");
        open(FeedbackActivity.class);
        open(ForgetPswActivity.class);
        open(ResetPswActivity.class, "phoneNum", "13800000000", "validateCode", "1234");
        open(PersonalProfitActivity.class, "simUid", "1002");
        open(UserActiveActivity.class);
        open(UserInfoActivity.class);
        open(InterestActivity.class);
        open(CertifyJobActivity.class, "certifyId", 1, "infos", certs);
        open(CertifyJobActivity.class, "type", 1, "certifyId", 1, "positionId", 2, "infos", jobs);
        open(UploadPhotoActivity.class, "interestInfo", info);
        open(SubmitExamActivity.class, "interestInfo", info);
        open(ExamResultActivity.class, "status", 0, "success", true);
        open(ExamResultActivity.class, "status", 2, "reson", "资料不全", "success", false);
        open(ExamResultActivity.class, "status", 1, "success", true);
        open(InverstListActivity.class);
        open(MyWalletActivity.class);
        open(CheckRecordActivity.class);
        open(CheckDetailActivity.class);
        open(DepositWalletActivity.class);
        open(ExtractWalletActivity.class);
        open(ExtractRecordActivity.class);
        open(WalletOpStepActivity.class, "amount", "100", "extractId", "7");
        open(WalletOpResultActivity.class, "orderId", "8", "payWay", "alipay");
        open(OrderHomeActivity.class);
        open(OrderFormActivity.class);
        open(OrderDetailActivity.class, "orderId", "8");
        open(OrderDetailActivity.class);
        open(DepositDetailActivity.class);
        open(ExtractDetailActivity.class, "extractId", "7");
        open(OrderPreviewActivity.class, "sgID", "5", "sgName", "组合", "iaId", "3", "iaName", "投顾",
                "simUid", "1002", "runningTime", "30", "subscribeFee", "10");
        open(OrderPayActivity.class, "orderId", "8", "amount", "10", "orderTime", "2026-12-16 10:00:00");
        open(PayResultActivity.class, "payWay", "wxpay", "orderId", "8");
        open(PayResultActivity.class, "payWay", "alipay", "amount", "100");

        // The two fragments, opened by selecting their tab as the app does (tabs: home, comb, market, user).
        MainActivity main = open(MainActivity.class);
        for (int tab : new int[]{2, 3}) {
            try {
                main.selectItem(tab);
                idle();
                assertTrue("tab " + tab + " shows no view", main.fts.get(tab).getView().isShown());
            } catch (Throwable t) {
                fail((tab == 2 ? "MarketFragment" : "UserFragment"), t);
            }
        }
        assertTrue(failures.toString(), failures.length() == 0);
    }

    private <T extends Activity> T open(Class<T> type, Object... extras) {
        System.out.println("ScreensPart1Test opens " + type.getSimpleName());
        try {
            T activity = Robolectric.buildActivity(type, AppDriver.intent(type, extras)).setup().get();
            idle();
            return activity;
        } catch (Throwable t) {
            fail(type.getSimpleName(), t);
            return null;
        }
    }

    private static void idle() {
        AppDriver.idle(600);
    }

    private void fail(String name, Throwable t) {
        while (t.getCause() != null) t = t.getCause();
        StackTraceElement at = t.getStackTrace().length > 0 ? t.getStackTrace()[0] : null;
        for (StackTraceElement e : t.getStackTrace())
            if (e.getClassName().startsWith("com.lanralio")) { at = e; break; }
        failures.append('\n').append(name).append(": ").append(t).append(" at ").append(at);
        t.printStackTrace();
    }
}
