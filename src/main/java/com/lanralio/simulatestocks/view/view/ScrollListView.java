/*
 * A ListView that asks for enough height to show all of its rows, so an enclosing ScrollView
 * scrolls them instead of the list.
 */
package com.lanralio.simulatestocks.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌在ScrollView中的列表(布局中使用): 按全部行的高度测量，由外层ScrollView整体滚动
 */
public class ScrollListView extends ListView {

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2 lets ListView grow to the sum of its rows; the shift
        // keeps the size inside MeasureSpec's 30-bit size field.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
