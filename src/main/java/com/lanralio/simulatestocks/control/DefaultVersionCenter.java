/*
 * Supplies the four guide-page entries in display order. Each entry pairs a Chinese title and two
 * lines of text with a mipmap icon. A new list is built on every call, so callers may modify it
 * freely.
 */
package com.lanralio.simulatestocks.control;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.MetaGuide;

import java.util.ArrayList;

public class DefaultVersionCenter implements IVersionCenter {
    @Override
    public ArrayList<MetaGuide> getGuideMeta() {
        ArrayList<MetaGuide> listMeta = new ArrayList<MetaGuide>();

        listMeta.add(new MetaGuide("筛选", "“互联网+大数据+人工智能”", "对市场数据进行挖掘和梳理", R.mipmap.icon_guide1_1));
        listMeta.add(new MetaGuide("量化", "主观的特征变量数据化", "规定因变量和自变量间关系" , R.mipmap.icon_guide2_1));
        listMeta.add(new MetaGuide("升级", "实测数据求解模型参数", "对量化模型进行实时修正和改进", R.mipmap.icon_guide3_1));
        listMeta.add(new MetaGuide("实现", "最终完善的选股模型", "提供不同股票组合实现风险控制", R.mipmap.icon_guide4_1));
        return listMeta;
    }
}
