package com.lanralio.simulatestocks.mychartview;

import android.util.SparseArray;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.renderer.XAxisRendererBarChart;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * 绘制 MGXAxis 指定的标签及其网格线
 */
public class MGXAxisRenderer extends XAxisRendererBarChart {

    private final MGXAxis mgXAxis;

    /**
     * chart is the bar chart the axis belongs to; a line chart (TimeLineChart) passes null.
     */
    public MGXAxisRenderer(ViewPortHandler viewPortHandler, MGXAxis xAxis, Transformer trans, BarChart chart) {
        super(viewPortHandler, xAxis, trans, chart);
        mgXAxis = xAxis;
    }

    /**
     * The labels set on the MGXAxis, at their own x indices; without them the chart's x values.
     */
    @Override
    protected SparseArray<String> getLabels() {
        SparseArray<String> labels = mgXAxis.getXLabels();
        return labels != null ? labels : super.getLabels();
    }
}
