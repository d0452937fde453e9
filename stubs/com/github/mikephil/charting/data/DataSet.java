// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): the entries, label, axis and look of one data set, shared by every kind; the charts draw from it.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    protected final List<T> mYVals;
    private final String mLabel;
    private List<Integer> mColors = new ArrayList<Integer>();
    private List<Integer> mValueColors = new ArrayList<Integer>();
    public YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;
    public boolean mDrawValues = true;
    public boolean mHighlightEnabled = true;
    public float mValueTextSize = 10f;
    public ValueFormatter mValueFormatter;
    public int mHighLightColor = Color.rgb(255, 187, 115);
    public float mHighlightLineWidth = 0.5f;
    public boolean mDrawVerticalHighlight = true;
    public boolean mDrawHorizontalHighlight = true;

    /**
     * Unlike the library's constructor, this one computes no y minimum or maximum up front;
     * getYMinMax scans every entry on each call instead.
     */
    public DataSet(List<T> yVals, String label) {
        mYVals = yVals == null ? new ArrayList<T>() : yVals;
        mLabel = label;
        mColors.add(Color.rgb(140, 234, 255));
        mValueColors.add(Color.BLACK);
    }

    public List<T> getYVals() {
        return mYVals;
    }

    public String getLabel() {
        return mLabel;
    }

    /** The entry at this x index, or null. */
    public T getEntryForXIndex(int xIndex) {
        for (T e : mYVals) {
            if (e.getXIndex() == xIndex) {
                return e;
            }
        }
        return null;
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        mAxisDependency = dependency;
    }

    public void setColor(int color) {
        mColors = new ArrayList<Integer>();
        mColors.add(color);
    }

    public void setColors(List<Integer> colors) {
        mColors = colors;
    }

    /** Colours repeat by entry index. */
    public int getColor(int index) {
        return mColors.get(index % mColors.size());
    }

    public void setValueTextColor(int color) {
        mValueColors = new ArrayList<Integer>();
        mValueColors.add(color);
    }

    public void setValueTextColors(List<Integer> colors) {
        mValueColors = colors;
    }

    public int getValueTextColor(int index) {
        return mValueColors.get(index % mValueColors.size());
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter;
    }

    public void setDrawValues(boolean enabled) {
        mDrawValues = enabled;
    }

    public void setHighlightEnabled(boolean enabled) {
        mHighlightEnabled = enabled;
    }

    public void setHighLightColor(int color) {
        mHighLightColor = color;
    }

    public void setHighlightLineWidth(float width) {
        mHighlightLineWidth = width;
    }

    public void setDrawHighlightIndicators(boolean enabled) {
        mDrawVerticalHighlight = enabled;
        mDrawHorizontalHighlight = enabled;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        mDrawHorizontalHighlight = enabled;
    }

    /** Lowest (low) and highest (high) values of the entries with x index in [from, to]; null without any. */
    public float[] getYMinMax(int from, int to) {
        float[] r = null;
        for (T e : mYVals) {
            if (e.getXIndex() < from || e.getXIndex() > to) {
                continue;
            }
            float lo = e instanceof CandleEntry ? ((CandleEntry) e).low : e.getVal();
            float hi = e instanceof CandleEntry ? ((CandleEntry) e).high : e.getVal();
            if (r == null) {
                r = new float[]{lo, hi};
            }
            r[0] = Math.min(r[0], lo);
            r[1] = Math.max(r[1], hi);
        }
        return r;
    }
}
