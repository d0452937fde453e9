/*
 * Lazily created singleton that assembles ordered lists of Module descriptors for each screen
 * group, using the factory methods in ModuleUtil.
 */
package com.lanralio.simulatestocks.module;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块配置类
 */
public class ModuleConfig {
    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile ModuleConfig instance;

    private ModuleConfig() {
    }

    public static ModuleConfig getInstance() {
        if (instance == null) {
            synchronized(ModuleConfig.class) {
                if (instance == null) {
                    instance = new ModuleConfig();
                }
            }
        }
        return instance;
    }

    /** 返回Tab模块 */
    public List<Module> getTabBarModules() {
        // A new list and new Module objects are built on every call, so callers may change what
        // they get back without affecting later calls.
        List<Module> modules = new ArrayList<>();
        modules.add(ModuleUtil.getHomeModule());
        modules.add(ModuleUtil.getCombModule());
        modules.add(ModuleUtil.getMarketModule());
        modules.add(ModuleUtil.getUserCenterModule());
        return modules;
    }

    /**返回股票模块*/
    public List<Module> getStocksrModules() {
        List<Module> modules = new ArrayList<>();
        modules.add(ModuleUtil.getHoldStorageModule());
        modules.add(ModuleUtil.getBuyStocksModule());
        modules.add(ModuleUtil.getSaleStocksModule());
        modules.add(ModuleUtil.getQueryStocksModule());
        modules.add(ModuleUtil.getAnalyzeModule());
        return modules;
    }

    /**返回行情模块*/
    public List<Module> getQuotationsModules() {
        List<Module> modules = new ArrayList<>();
        modules.add(ModuleUtil.getQuotationsModule());
        modules.add(ModuleUtil.getOptionalStocksModule());
        return modules;
    }

    /**返回排行榜模块*/
    public List<Module> getRankListModules() {
        List<Module> modules = new ArrayList<>();
        modules.add(ModuleUtil.getTotalRankModule());
        modules.add(ModuleUtil.getMonthRankModule());
        modules.add(ModuleUtil.getWeakRankModule());
        return modules;
    }
}
