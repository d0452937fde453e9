package com.lanralio.simulatestocks;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanralio.simulatestocks.entity.StockInfo;
import com.lanralio.simulatestocks.fragment.MarketFragment;
import com.lanralio.simulatestocks.fragment.StocksFragment;
import com.lanralio.simulatestocks.quotation.*;
import com.lanralio.simulatestocks.stocks.*;
import com.lanralio.simulatestocks.util.SharedKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Part 3 (market, trading): each screen opens, with its caller's extras, without an exception. */
@RunWith(RobolectricTestRunner.class)
public class ScreensPart3Test {

    @Test
    public void part3ScreensOpen() {
        Context c = RuntimeEnvironment.getApplication();
        // logged in, past the guide, the way login stores it
        SharedKit.saveFirstState(c, false);
        SharedKit.saveLoginState(c, true);
        SharedKit.saveToken(c, "token");
        SharedKit.saveUserId(c, "7");
        StockInfo info = new StockInfo();   // a row as the quotation lists deliver it
        info.setSymbol("sh600000");
        info.setStockName("浦发银行");
        info.setTradePrice("10.00");
        info.setSettlementPrice("9.90");
        info.setPriceChange("0.10");
        info.setPriceChangeRate("1.01");
        Object[] stock = {"stockInfo", info, "stockCode", "sh600000", "stockName", "浦发银行"};
        List<Intent> screens = new ArrayList<>(List.of(
                AppDriver.intent(PlateAllActivity.class),
                AppDriver.intent(PlateActivity.class, "state", 0, "plateName", "银行", "plateSymbol", "bk001"),
                AppDriver.intent(PlateActivity.class, "state", 1), AppDriver.intent(PlateActivity.class, "state", -1),
                AppDriver.intent(MarketIndexActviity.class, "marketName", "上证指数", "stockCode", "sh000001"),
                AppDriver.intent(SimulateStocksActivity.class),
                AppDriver.intent(StocksParActivity.class, stock),
                AppDriver.intent(StocksParActivity.class, "stockCode", "sh600000", "stockName", "浦发银行"),
                AppDriver.intent(TransParActivity.class, "stockCode", "sh600000", "stockName", "浦发银行"),
                AppDriver.intent(AnalyzeProfitActivity.class, "tabName", "收益分析", "simUid", "7"),
                AppDriver.intent(AnalyzeStorageActivity.class, "simUid", "7"), AppDriver.intent(StorageParActivity.class, "simUid", "7"),
                AppDriver.intent(StorageRecordActivity.class, "simUid", "7"), AppDriver.intent(PesonerHoldProfitActivity.class, "simUid", "7"),
                AppDriver.intent(TransationActivity.class, "tabName", "买入", "symbol", "sh600000")));
        for (String tab : new String[]{"持仓", "买入", "卖出", "查询"})
            screens.add(AppDriver.intent(TransationActivity.class, "tabName", tab, "simUid", "7"));
        for (String tab : new String[]{"当日成交", "当日委托", "历史成交", "历史委托"})
            screens.add(AppDriver.intent(StocksSearchActivity.class, "tabName", tab));
        for (Intent i : screens) open(i, i.getComponent().getShortClassName() + " " + i.getExtras());

        // MainActivity's 行情 tab holds MarketFragment, whose tabs hold QuotationFragment and OptionFragment
        MainActivity main = (MainActivity) open(AppDriver.intent(MainActivity.class), "MainActivity");
        if (main != null) {
            main.selectItem(2);
            idle("MarketFragment");
            Fragment market = main.fts.get(2);
            assertNotNull(market instanceof MarketFragment ? market.getView() : null);
            assertNotNull(shown(main, QuotationFragment.class));
            main.sendBroadcast(new Intent(MarketFragment.TABBAR_SELECT).putExtra("index", 1));
            idle("OptionFragment");
            assertNotNull(shown(main, OptionFragment.class));
            // StocksFragment (its module is in no tab list) and ZiXuanFragment (nothing adds it), hosted as a tab would be
            for (Fragment f : new Fragment[]{new StocksFragment(), new ZiXuanFragment()}) {
                try {
                    main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
                    main.getSupportFragmentManager().executePendingTransactions();
                    idle(f.getClass().getSimpleName());
                    assertNotNull(f.getView());
                } catch (Throwable t) {
                    t.printStackTrace();
                    failures.add(f.getClass().getSimpleName() + " threw " + t);
                }
            }
        }
        if (!failures.isEmpty()) fail(String.join("\n", failures));
    }

    private static Object shown(MainActivity main, Class<?> cls) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> cls.isInstance(f) && f.getView() != null).findFirst().orElse(null);
    }

    private final List<String> failures = new ArrayList<>();

    private Activity open(Intent intent, String name) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, intent).setup().get();
            idle(name);
            return a;
        } catch (Throwable t) {
            t.printStackTrace();
            failures.add(name + " threw " + t);
            return null;
        }
    }

    private void idle(String name) {
        try {
            for (int k = 0; k < 5; k++)
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        } catch (Throwable t) {
            t.printStackTrace();
            failures.add(name + " threw " + t);
        }
    }
}
