package com.lanralio.simulatestocks.mychartview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.lanralio.simulatestocks.R;

import java.text.DecimalFormat;

/**
 * 分时图右侧标记：贴着右边缘显示高亮点相对昨收的涨跌幅
 */
public class MGRightMarkerView extends MarkerView {

    private final TextView markerTv;
    private float percent = Float.NaN;

    /**
     * The layout must hold a TextView marker_tv (layout_chart_markerview).
     */
    public MGRightMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerTv = (TextView) findViewById(R.id.marker_tv);
    }

    /**
     * The change in percent shown by the next refreshContent; NaN (no previous close) shows "--".
     */
    public void setData(float percent) {
        this.percent = percent;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        markerTv.setText(Float.isNaN(percent) ? "--" : new DecimalFormat("#0.00").format(percent) + "%");
    }

    /**
     * TimeLineChart passes the right edge of the plot, so the marker ends there.
     */
    @Override
    public int getXOffset(float xpos) {
        return -getWidth();
    }

    @Override
    public int getYOffset(float ypos) {
        return -getHeight() / 2;
    }
}
