// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): only the gesture kinds reported to OnChartGestureListener; the touch handling itself is in charts.BarLineChartBase.
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {

    public enum ChartGesture {
        NONE, DRAG, PINCH_ZOOM, SINGLE_TAP
    }
}
