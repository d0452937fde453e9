package com.lanralio.simulatestocks.adapter;

import android.view.View;

import com.lanralio.common_library.tabbar.NavActivityPagerAdapter;

import java.util.ArrayList;

/**
 * 选项卡页面适配器：每页就是列表里的一个 View。
 * The paging itself is NavActivityPagerAdapter's; this name only keeps the callers' type.
 */
public class FXPagerAdapter extends NavActivityPagerAdapter {

    public FXPagerAdapter(ArrayList<View> viewList) {
        super(viewList);
    }
}
