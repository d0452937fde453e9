/*
 * Static factories that each build a new Module with a display name, a flag, an icon resource and
 * a numeric id. Each module is bound to either a fragment or an activity class. In every factory
 * here, a flag of 1 goes with setFragment and a flag of 0 goes with setActivity. Ids are grouped
 * by screen: 101–105 for the tab bar, 121–125 for trading, 301–302 for quotations, and 141–143 for
 * rankings.
 */
package com.lanralio.simulatestocks.module;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.fragment.CombinationFragment;
import com.lanralio.simulatestocks.fragment.HomeFragment;
import com.lanralio.simulatestocks.fragment.MarketFragment;
import com.lanralio.simulatestocks.fragment.StocksFragment;
import com.lanralio.simulatestocks.fragment.UserFragment;
import com.lanralio.simulatestocks.home.RankMonthFragment;
import com.lanralio.simulatestocks.home.RankTotalFragment;
import com.lanralio.simulatestocks.home.RankWeekFragment;
import com.lanralio.simulatestocks.quotation.OptionFragment;
import com.lanralio.simulatestocks.quotation.QuotationFragment;
import com.lanralio.simulatestocks.stocks.AnalyzeProfitActivity;
import com.lanralio.simulatestocks.stocks.TransationActivity;

/**
 * 获取模块
 */
public class ModuleUtil {
    /** 首页 */
    public static Module getHomeModule() {
        // Tab modules pass a selector drawable as the icon, while the sub-page modules further
        // down pass either a mipmap icon or 0.
        Module item = new Module("首页", 1, R.drawable.selector_home_tab);
        item.setId(101);
        item.setFragment(HomeFragment.class);
        return item;
    }

    /** 组合 */
    public static Module getCombModule() {
        Module item = new Module("组合", 1, R.drawable.selector_combination_tab);
        item.setId(102);
        item.setFragment(CombinationFragment.class);
        return item;
    }

    /** 模拟炒股*/
    public static Module getStocksModule() {
        Module item = new Module("模拟炒股", 1,R.drawable.selector_stocks_tab);
        item.setId(103);
        item.setFragment(StocksFragment.class);
        return item;
    }

    /** 行情 */
    public static Module getMarketModule() {
        Module item = new Module("行情", 1, R.drawable.selector_market_tab);
        item.setId(104);
        item.setFragment(MarketFragment.class);
        return item;
    }

    /** 用户中心 */
    public static Module getUserCenterModule() {
        Module item = new Module("我的", 1, R.drawable.selector_user_tab);
        item.setId(105);
        item.setFragment(UserFragment.class);
        return item;
    }

    //日常模块

    /**持仓行动*/
    public static Module getHoldStorageModule(){
        // The four trading entries that follow all open TransationActivity, and among them only
        // the name, the icon and the id differ.
        Module item = new Module("持仓", 0, R.mipmap.icon_hold_storage);
        item.setId(121);
        item.setActivity(TransationActivity.class);
        return item;
    }

    /**买入股票*/
    public static Module getBuyStocksModule(){
        Module item = new Module("买入", 0, R.mipmap.icon_buystocks);
        item.setId(122);
        item.setActivity(TransationActivity.class);
        return item;
    }

    /**卖出股票*/
    public static Module getSaleStocksModule(){
        Module item = new Module("卖出", 0, R.mipmap.icon_salestocks);
        item.setId(123);
        item.setActivity(TransationActivity.class);
        return item;
    }

    /**查询*/
    public static Module getQueryStocksModule(){
        Module item = new Module("查询", 0, R.mipmap.icon_querystocks);
        item.setId(124);
        item.setActivity(TransationActivity.class);
        return item;
    }

    /**收益分析*/
    public static Module getAnalyzeModule(){
        Module item = new Module("收益分析", 0, R.mipmap.icon_profitanalyze);
        item.setId(125);
        item.setActivity(AnalyzeProfitActivity.class);
        return item;
    }

    /**股市行情*/
    public static Module getQuotationsModule(){
        // Passes 0 as the icon resource, as every quotation and ranking module in this class does.
        Module item = new Module("股市行情", 1, 0);
        item.setId(301);
        item.setFragment(QuotationFragment.class);
        return item;
    }

    /**自选股*/
    public static Module getOptionalStocksModule(){
        Module item = new Module("自选股", 1, 0);
        item.setId(302);
        item.setFragment(OptionFragment.class);
        return item;
    }


    //排行榜
    public static Module getTotalRankModule(){
        Module item = new Module("总收益榜", 1, 0);
        item.setId(141);
        item.setFragment(RankTotalFragment.class);
        return item;
    }
    public static Module getMonthRankModule(){
        Module item = new Module("月收益榜", 1, 0);
        item.setId(142);
        item.setFragment(RankMonthFragment.class);
        return item;
    }
    public static Module getWeakRankModule(){
        Module item = new Module("周收益榜", 1, 0);
        item.setId(143);
        item.setFragment(RankWeekFragment.class);
        return item;
    }
}
