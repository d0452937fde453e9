// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): a line's entries and look (width, circles, fill); drawn by charts.BarLineChartBase.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public float mLineWidth = 1f;
    public float mCircleRadius = 4f;
    public int mCircleColor = Color.rgb(140, 234, 255);
    public boolean mDrawCircles = true;
    public boolean mDrawFilled = false;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    /** The 2.x name of setCircleRadius. */
    public void setCircleSize(float size) {
        mCircleRadius = size;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }

    public void setDrawCircles(boolean enabled) {
        mDrawCircles = enabled;
    }

    public void setDrawFilled(boolean filled) {
        mDrawFilled = filled;
    }
}
