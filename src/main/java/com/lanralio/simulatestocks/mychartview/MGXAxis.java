package com.lanralio.simulatestocks.mychartview;

import android.util.SparseArray;

import com.github.mikephil.charting.components.XAxis;

/**
 * 按下标指定标签的X轴（如分时图的 09:30、11:30/13:00、15:00），由 MGXAxisRenderer 绘制
 */
public class MGXAxis extends XAxis {

    private SparseArray<String> labels;

    /**
     * Keys are x indices. Without labels the axis draws the chart's x values like a plain XAxis.
     */
    public void setXLabels(SparseArray<String> labels) {
        this.labels = labels;
    }

    public SparseArray<String> getXLabels() {
        return labels;
    }
}
