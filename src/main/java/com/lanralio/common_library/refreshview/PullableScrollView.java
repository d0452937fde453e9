package com.lanralio.common_library.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView inside a {@link PullRefreshLayout}. It may be pulled down while scrolled to the top
 * and pulled up while scrolled to the bottom, each only while switched on (both are on at first).
 */
public class PullableScrollView extends ScrollView implements IPullable {

    private boolean refreshEnable = true;
    private boolean loadMoreEnable = true;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        return refreshEnable && getScrollY() <= 0;
    }

    @Override
    public boolean canPullUp() {
        if (!loadMoreEnable) {
            return false;
        }
        // 没有内容时按已到底部处理
        if (getChildCount() == 0) {
            return true;
        }
        return getScrollY() >= getChildAt(0).getHeight() - getMeasuredHeight();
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
