/*
 * Shows a text marker over a LineChart at the pressed point. The text comes from outside, not from
 * the highlighted entry. Each offset method places the marker so it extends from the point toward
 * the chart's centre. Both methods also pick one of four backgrounds from the two shared side
 * flags, so the background a frame ends with is set by whichever offset call runs last.
 */
package com.lanralio.simulatestocks.view.view;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.lanralio.simulatestocks.R;

/**
 * mark view 显示按压的数据内容
 */
public class TrendMarkView extends MarkerView {

    private LineChart mLineChart;
    private TextView tvContent;
    private Resources res;
    private String content = "";
    /**
     * These record which half the last x and y offset calls found the point in: true means the
     * right half or the lower half. Each offset method reads the other method's flag to choose a
     * background.
     */
    boolean xAxis = true;
    boolean yAxis = true;

    public TrendMarkView(Context context, int layoutResource, LineChart ld,int color) {
        super(context, layoutResource);
        this.mLineChart = ld;
        res = context.getResources();
        tvContent = (TextView) findViewById(R.id.tv_markvalue);
        tvContent.setTextColor(res.getColor(color));
    }

    /**
     * 设置数据内容
     *
     * @param content
     */
    public void setDataContent(String content) {
        this.content = content;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry and highlight are ignored. The text shown is whatever setDataContent last
        // stored, and it is empty by default.
        tvContent.setText(content);
    }

    @Override
    public int getXOffset(float xpos) {
        int mOffset = 0;
        int mXV = mLineChart.getWidth();
        // The half width uses integer division. For a chart 1000 wide, a point at 700 is in the
        // right half, so the marker is moved left by its own width and its right edge sits on the
        // point.
        if (xpos > mXV / 2) {
            xAxis = true;
            if (yAxis) {
                tvContent.setBackgroundResource(R.drawable.dialog_markview_bright);
            } else {
                tvContent.setBackgroundResource(R.drawable.dialog_markview_tright);
            }
            mOffset = -getWidth();
        } else {
            xAxis = false;
            if (yAxis) {
                tvContent.setBackgroundResource(R.drawable.dialog_markview_bleft);
            } else {
                tvContent.setBackgroundResource(R.drawable.dialog_markview_tleft);
            }
        }
        return mOffset;
    }

    @Override
    public int getYOffset(float ypos) {
        int mOffset = 0;
        int mYV = mLineChart.getHeight();
        if (ypos > mYV / 2) {
            yAxis = true;
            if (xAxis) {
                tvContent.setBackgroundResource(R.drawable.dialog_markview_bright);
            } else {
                tvContent.setBackgroundResource(R.drawable.dialog_markview_bleft);
            }
            // Moving the marker up by its own height puts its bottom edge on the point, which
            // keeps a marker for a low point inside the chart.
            mOffset = -getHeight();
        } else {
            yAxis = false;
            if (xAxis) {
                tvContent.setBackgroundResource(R.drawable.dialog_markview_tright);
            } else {
                tvContent.setBackgroundResource(R.drawable.dialog_markview_tleft);
            }
        }
        return mOffset;
    }
}
