// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): bars' entries and look (gap between bars, highlight alpha); drawn by charts.BarLineChartBase.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> implements IBarDataSet {

    public float mBarSpace = 0.15f;
    public int mHighLightAlpha = 120;

    public BarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    /** The gap between bars in percent of a slot. */
    public void setBarSpacePercent(float percent) {
        mBarSpace = percent / 100f;
    }

    public void setHighLightAlpha(int alpha) {
        mHighLightAlpha = alpha;
    }
}
