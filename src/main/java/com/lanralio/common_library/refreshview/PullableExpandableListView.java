package com.lanralio.common_library.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView inside a {@link PullRefreshLayout}. It may be pulled down while its first
 * row is fully shown and pulled up while its last row is, each only while switched on (both are on
 * at first). An empty list may be pulled both ways.
 */
public class PullableExpandableListView extends ExpandableListView implements IPullable {

    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;

    public PullableExpandableListView(Context context) {
        super(context);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return refreshEnable && PullableListView.atTop(this);
    }

    @Override
    public boolean canPullUp() {
        return loadMoreEnable && PullableListView.atBottom(this);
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
