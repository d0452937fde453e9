/*
 * Lays out child views in rows that wrap like text. append creates a styled single-line TextView
 * tag and adds it as a child. onMeasure walks the visible children to find the widest row and the
 * total height of all rows. onLayout walks them again in the same order and places each one,
 * breaking rows under the same rule, so the two passes agree on where rows break.
 */
package com.lanralio.common_library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanralio.common_library.R;

/**
 * A group of tag items laid out left to right, wrapping onto a new line when a line is full.
 * {@link #append(String)} adds one tag. The tags take no clicks, so a click anywhere reaches the
 * group's own click listener.
 */
public class MultiLineRadioGroup extends ViewGroup {

    /**
     * Gaps between tags on a row and between rows, in pixels, fixed at construction from 8dp and
     * 6dp.
     */
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        horizontalSpacing = dp(8);
        verticalSpacing = dp(6);
    }

    private int dp(float value) {
        // Converts dp to pixels and drops any fraction: 6dp at density 1.75 gives 10.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** Adds one tag showing text at the end of the group. */
    public void append(String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        item.setTextColor(getResources().getColor(R.color.tag_text_common));
        item.setBackgroundResource(R.drawable.multi_line_tag_bg);
        item.setPadding(dp(6), dp(2), dp(6), dp(2));
        item.setSingleLine(true);
        addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every tag stays on one row; otherwise a row may be as wide as the
        // given width less the horizontal padding.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A row breaks only when it already holds a tag, so a tag wider than the row still
            // gets a row of its own. With maxWidth 300 and 8px spacing, widths 120 and 120 fill
            // 248, and 248 + 8 + 80 = 336 is over 300, so a tag 80 wide starts the second row.
            if (lineWidth > 0 && lineWidth + horizontalSpacing + w > maxWidth) {
                // 换行
                height += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? horizontalSpacing : 0) + w;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last row's height, which the loop adds only when a further row begins; with no
        // visible children the height stays 0.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // x already includes the spacing after the previous tag, so this is the test from
            // onMeasure: x + w > maxRight is the same as lineWidth + spacing + w > width less
            // horizontal padding.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + horizontalSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
