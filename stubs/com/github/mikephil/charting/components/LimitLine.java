// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): a horizontal line at a value on a y axis, plain or dashed; no label.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

public class LimitLine {

    public final float mLimit;
    public float mLineWidth = 2f;
    public int mLineColor = Color.rgb(237, 91, 91);
    public DashPathEffect mDashPathEffect;

    public LimitLine(float limit) {
        mLimit = limit;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDashPathEffect = new DashPathEffect(new float[]{lineLength, spaceLength}, phase);
    }
}
