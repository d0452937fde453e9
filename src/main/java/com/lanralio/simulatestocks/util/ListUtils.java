/*
 * Sizes lists that sit inside a ScrollView by setting their height to the measured height of their
 * rows. A plain ListView is sized from scratch by measuring every row and adding dividers and
 * padding. An ExpandableListView is instead adjusted by adding or subtracting one group's children
 * to the height it already has. For those changes to cancel out, the list must already hold a
 * pixel height, and expand and collapse calls for a group must be paired.
 */
package com.lanralio.simulatestocks.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表高度工具: 嵌在ScrollView中的列表不能自己滚动，按全部行的高度设置列表高度
 */
public class ListUtils {

    /**
     * 按当前显示的全部行(可展开列表为已展开的组和子项)设置列表高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView makes the adapter create a fresh view for every row, so
            // the cost grows with the row count.
            View item = adapter.getView(i, null, listView);
            totalHeight += measureHeight(listView, item);
        }
        if (adapter.getCount() > 0) {
            // A list of n rows has n - 1 dividers. For example, three 50-pixel rows with 2-pixel
            // dividers give 150 + 4, before the padding is added.
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        setHeight(listView, totalHeight + listView.getPaddingTop() + listView.getPaddingBottom());
    }

    /**
     * 组展开后，列表高度加上该组全部子项的高度
     */
    public static void setExpandedListViewHeightBasedOnChildren(ExpandableListView listView, int groupPosition) {
        // Builds on the current layout height, so that height must already be a pixel value, such
        // as one set by setListViewHeightBasedOnChildren.
        setHeight(listView, listView.getLayoutParams().height + getChildrenHeight(listView, groupPosition));
    }

    /**
     * 组收起后，列表高度减去该组全部子项的高度
     */
    public static void setCollapseListViewHeightBasedOnChildren(ExpandableListView listView, int groupPosition) {
        // Clamped at 0 so that an unpaired collapse cannot give a negative height.
        setHeight(listView, Math.max(0, listView.getLayoutParams().height - getChildrenHeight(listView, groupPosition)));
    }

    private static int getChildrenHeight(ExpandableListView listView, int groupPosition) {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        if (adapter == null) {
            return 0;
        }
        int count = adapter.getChildrenCount(groupPosition);
        int height = 0;
        for (int i = 0; i < count; i++) {
            View child = adapter.getChildView(groupPosition, i, i == count - 1, null, listView);
            // Each child adds one divider, which matches the one extra divider each new row
            // brings.
            height += measureHeight(listView, child) + listView.getDividerHeight();
        }
        return height;
    }

    private static int measureHeight(ListView listView, View item) {
        // measure needs layout params, and views inflated without a parent may have none.
        if (item.getLayoutParams() == null) {
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int width = listView.getWidth();
        // Before the list is laid out its width is 0, so rows are measured with unlimited width,
        // and wrapped text may measure shorter than it will draw.
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }

    private static void setHeight(ListView listView, int height) {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height;
        // Setting the params again makes the list request a new layout with the new height.
        listView.setLayoutParams(params);
    }
}
