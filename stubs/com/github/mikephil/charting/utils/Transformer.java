// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): maps x indices and values to pixels of the content area (with the x zoom and scroll) and pixels back to x values.
package com.github.mikephil.charting.utils;

public class Transformer {

    private final ViewPortHandler mViewPortHandler;
    private float mXMin, mXRange = 1f, mYMin, mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mXRange = deltaX <= 0f ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY <= 0f ? 1f : deltaY;
    }

    public float pixelX(float x) {
        ViewPortHandler h = mViewPortHandler;
        return h.contentLeft() + (x - mXMin) / mXRange * h.contentWidth() * h.getScaleX() + h.getTransX();
    }

    public float pixelY(float y) {
        return mViewPortHandler.contentBottom() - (y - mYMin) / mYRange * mViewPortHandler.contentHeight();
    }

    public float valueX(float px) {
        ViewPortHandler h = mViewPortHandler;
        float width = h.contentWidth() * h.getScaleX();
        return width <= 0f ? mXMin : mXMin + (px - h.contentLeft() - h.getTransX()) / width * mXRange;
    }
}
