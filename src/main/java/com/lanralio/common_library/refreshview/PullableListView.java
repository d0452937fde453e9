package com.lanralio.common_library.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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
        if (!refreshEnable) {
            return false;
        }
        if (getCount() == 0) {
            return true;
        }
        View first = getChildAt(0);
        return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        if (!loadMoreEnable) {
            return false;
        }
        if (getCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() != getCount() - 1) {
            return false;
        }
        View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
        return last != null && last.getBottom() <= getMeasuredHeight() - getPaddingBottom();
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
