// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): the legend's look (form, sizes, wrap); the chart draws it below the chart on the left.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendForm {
        SQUARE, LINE
    }

    public enum LegendPosition {
        BELOW_CHART_LEFT
    }

    public LegendForm mForm = LegendForm.SQUARE;
    public LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
    /** In dp. */
    public float mFormSize = 8f, mXEntrySpace = 6f, mYEntrySpace = 0f;
    public boolean mWordWrapEnabled = false;

    public void setForm(LegendForm form) {
        mForm = form;
    }

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public void setWordWrapEnabled(boolean enabled) {
        mWordWrapEnabled = enabled;
    }
}
