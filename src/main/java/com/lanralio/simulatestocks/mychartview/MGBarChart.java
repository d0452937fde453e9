/*
 * A bar chart that swaps in the MG axis classes and their renderers, draws every x-axis label, and
 * lets a caller set one highlight directly. init builds the custom axes and renderers once, and
 * the overridden getters cast them back to their MG types.
 */
package com.lanralio.simulatestocks.mychartview;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * 使用自定义坐标轴及其渲染器的柱状图
 *
 */
public class MGBarChart extends BarChart {

    public MGBarChart(Context context) {
        super(context);
    }

    public MGBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MGBarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        // Runs first so the base setup is in place; the axes and renderers it made are then
        // replaced, and the renderers are built from the base view-port handler and transformers.
        super.init();
        mXAxis = new MGXAxis();
        mAxisLeft = new MGYAxis(YAxis.AxisDependency.LEFT);
        mAxisRendererLeft = new MGYAxisRenderer(mViewPortHandler,
                (MGYAxis) mAxisLeft, mLeftAxisTransformer);
        // The x-axis renderer is built with the left-axis transformer and this chart.
        mXAxisRenderer = new MGXAxisRenderer(mViewPortHandler, (MGXAxis) mXAxis,
                mLeftAxisTransformer, this);
        mAxisRight = new MGYAxis(YAxis.AxisDependency.RIGHT);
        mAxisRendererRight = new MGYAxisRenderer(mViewPortHandler,
                (MGYAxis) mAxisRight, mRightAxisTransformer);

    }

    @Override
    protected void calcModulus() {
        // A modulus of 1 draws every x label instead of skipping some when space is tight.
        this.mXAxis.mAxisLabelModulus = 1;
    }

    @Override
    public MGYAxis getAxisLeft() {
        // The cast holds because init assigned an MGYAxis here.
        return (MGYAxis) super.getAxisLeft();
    }

    @Override
    public MGXAxis getXAxis() {
        return (MGXAxis) super.getXAxis();
    }

    @Override
    public MGYAxis getAxisRight() {
        return (MGYAxis) super.getAxisRight();
    }

    /**
     * Replaces any earlier highlights with just h, without checking for data and without
     * invalidating, so the change shows on the next redraw.
     */
    public void setHighlightValue(Highlight h) {
        Highlight[] highlights = new Highlight[1];
        highlights[0] = h;
        this.mIndicesToHighlight = highlights;
    }

}
