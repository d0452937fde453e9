// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): what an axis draws (labels, grid, axis line, limit lines), its colours and its fixed or data-given range.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

    public boolean mDrawLabels = true;
    public boolean mDrawGridLines = true;
    public boolean mDrawAxisLine = true;
    public int mGridColor = Color.GRAY;
    public int mAxisLineColor = Color.GRAY;
    public final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();
    /** Set from the data before each draw, or fixed by setAxisMinValue/setAxisMaxValue. */
    public float mAxisMinimum, mAxisMaximum, mAxisRange;
    public boolean mCustomAxisMin, mCustomAxisMax;

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public void setGridColor(int color) {
        mGridColor = color;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public void addLimitLine(LimitLine line) {
        mLimitLines.add(line);
    }

    public void removeAllLimitLines() {
        mLimitLines.clear();
    }

    public void setAxisMinValue(float min) {
        mCustomAxisMin = true;
        mAxisMinimum = min;
    }

    public void setAxisMaxValue(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }
}
