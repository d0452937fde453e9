package com.lanralio.simulatestocks.mychartview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.lanralio.common_library.util.StringUtils;
import com.lanralio.simulatestocks.entity.TimeLineEntity;

import java.util.ArrayList;

/**
 * 分时图的价格线图：使用自定义坐标轴及其渲染器，高亮时左侧显示价格、右侧显示涨跌幅
 */
public class TimeLineChart extends LineChart {

    private MGLeftMarkerView leftMarkerView;
    private MGRightMarkerView rightMarkerView;
    private ArrayList<TimeLineEntity> minuteHelper;

    public TimeLineChart(Context context) {
        super(context);
    }

    public TimeLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * As in MGBarChart, the axes and renderers from super.init() are replaced by the MG ones. A line
     * chart has no bar chart to give the X renderer.
     */
    @Override
    protected void init() {
        super.init();
        mXAxis = new MGXAxis();
        mAxisLeft = new MGYAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new MGYAxis(YAxis.AxisDependency.RIGHT);
        mXAxisRenderer = new MGXAxisRenderer(mViewPortHandler, (MGXAxis) mXAxis, mLeftAxisTransformer, null);
        mAxisRendererLeft = new MGYAxisRenderer(mViewPortHandler, (MGYAxis) mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new MGYAxisRenderer(mViewPortHandler, (MGYAxis) mAxisRight, mRightAxisTransformer);
    }

    @Override
    public MGXAxis getXAxis() {
        return (MGXAxis) super.getXAxis();
    }

    @Override
    public MGYAxis getAxisLeft() {
        return (MGYAxis) super.getAxisLeft();
    }

    @Override
    public MGYAxis getAxisRight() {
        return (MGYAxis) super.getAxisRight();
    }

    /**
     * minuteHelper holds one point per x index; its preClose gives the right marker's change.
     */
    public void setMarker(MGLeftMarkerView markerLeft, MGRightMarkerView markerRight, ArrayList<TimeLineEntity> minuteHelper) {
        this.leftMarkerView = markerLeft;
        this.rightMarkerView = markerRight;
        this.minuteHelper = minuteHelper;
    }

    /**
     * Like MGLineChart: without chart data the highlight is cleared; the chart redraws either way.
     */
    public void setHighlightValue(Highlight h) {
        if (mData == null) {
            mIndicesToHighlight = null;
        } else {
            mIndicesToHighlight = new Highlight[]{h};
        }
        invalidate();
    }

    /**
     * Per highlight, the price marker at the plot's left edge and the change marker at its right
     * edge, both at the height of the highlighted price. Highlights without entry, outside the plot
     * or beyond minuteHelper are skipped.
     */
    @Override
    protected void drawMarkers(Canvas canvas) {
        if (!mDrawMarkerViews || !valuesToHighlight() || leftMarkerView == null || rightMarkerView == null
                || minuteHelper == null) {
            return;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            Entry e = highlight == null ? null : mData.getEntryForHighlight(highlight);
            if (e == null || e.getXIndex() >= minuteHelper.size()) {
                continue;
            }
            float[] pos = getMarkerPosition(e, highlight);
            if (!mViewPortHandler.isInBounds(pos[0], pos[1])) {
                continue;
            }
            float preClose = StringUtils.parseFloat(minuteHelper.get(e.getXIndex()).getPreClose(), 0f);
            rightMarkerView.setData(preClose == 0f ? Float.NaN : (e.getVal() - preClose) / preClose * 100f);
            drawMarker(canvas, leftMarkerView, e, highlight, mViewPortHandler.contentLeft(), pos[1]);
            drawMarker(canvas, rightMarkerView, e, highlight, mViewPortHandler.contentRight(), pos[1]);
        }
    }

    private void drawMarker(Canvas canvas, MarkerView marker, Entry e, Highlight highlight, float x, float y) {
        marker.refreshContent(e, highlight);
        marker.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
        marker.draw(canvas, x, y);
    }
}
