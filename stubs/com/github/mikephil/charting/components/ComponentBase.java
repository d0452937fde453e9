// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): on/off and text colour of an axis or the legend.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    public boolean mEnabled = true;
    public int mTextColor = Color.BLACK;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }
}
