package com.lanralio.simulatestocks.adapter;

import android.content.Context;
import android.view.View;

import com.lanralio.common_library.tabbar.NavActivityPagerAdapter;

import java.util.ArrayList;

/**
 * 引导页适配器：每页就是 GuideActivity 已经填好的一个 View。
 * The paging itself is NavActivityPagerAdapter's; the context is not needed for it.
 */
public class GuidePageAdapter extends NavActivityPagerAdapter {

    public GuidePageAdapter(Context context, ArrayList<View> pageViews) {
        super(pageViews);
    }
}
