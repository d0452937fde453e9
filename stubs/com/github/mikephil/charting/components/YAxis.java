// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): a y axis (left or right): label count, min/max only, space on top, formatter; labels drawn outside the chart.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private final AxisDependency mAxisDependency;
    public int mLabelCount = 6;
    public boolean mShowOnlyMinMax = false;
    public float mSpacePercentTop = 10f;
    public YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;
    private YAxisValueFormatter mFormatter;

    public YAxis(AxisDependency position) {
        mAxisDependency = position;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    public void setShowOnlyMinMax(boolean enabled) {
        mShowOnlyMinMax = enabled;
    }

    public void setSpaceTop(float percent) {
        mSpacePercentTop = percent;
    }

    /** true fixes the minimum at 0, false lets the data give it again. */
    public void setStartAtZero(boolean startAtZero) {
        if (startAtZero) {
            setAxisMinValue(0f);
        } else {
            mCustomAxisMin = false;
        }
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public void setValueFormatter(YAxisValueFormatter formatter) {
        mFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return mFormatter != null ? mFormatter.getFormattedValue(value, this)
                : new DecimalFormat("###,###,##0.##").format(value);
    }

    /** Takes the data's range for the ends not fixed by setAxisMinValue/setAxisMaxValue. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (max <= min) {
            max = min + 1f;
        }
        if (!mCustomAxisMax) {
            max += (max - min) * mSpacePercentTop / 100f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = max - min;
    }
}
