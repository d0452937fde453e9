package com.lanralio.common_library.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView inside a {@link PullRefreshLayout}. It may be pulled down while its first row is
 * fully shown and pulled up while its last row is, each only while switched on (both are on at
 * first). An empty list may be pulled both ways.
 */
public class PullableListView extends ListView implements IPullable {

    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return refreshEnable && atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return loadMoreEnable && atBottom(this);
    }

    /** True while the list is empty or its first row is fully shown. */
    static boolean atTop(AbsListView list) {
        if (list.getCount() == 0) {
            return true;
        }
        View first = list.getChildAt(0);
        return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
    }

    /** True while the list is empty or its last row is fully shown. */
    static boolean atBottom(AbsListView list) {
        if (list.getCount() == 0) {
            return true;
        }
        if (list.getLastVisiblePosition() != list.getCount() - 1) {
            return false;
        }
        View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
        return last != null && last.getBottom() <= list.getMeasuredHeight() - list.getPaddingBottom();
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    @Override
    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }
}
