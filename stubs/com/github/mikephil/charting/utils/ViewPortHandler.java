// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): the chart's size, the offsets of its content area and the touch matrix (x zoom and x scroll only, kept within the content).
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.view.View;

public class ViewPortHandler {

    private final Matrix mMatrixTouch = new Matrix();
    private final float[] mValues = new float[9];
    private float mWidth, mHeight, mLeft, mTop, mRight, mBottom;
    private float mMaxScaleX = Float.MAX_VALUE;

    public void setChartDimens(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public boolean hasChartDimens() {
        return mWidth > 0 && mHeight > 0;
    }

    public void restrainViewPort(float left, float top, float right, float bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public float offsetLeft() {
        return mLeft;
    }

    public float offsetRight() {
        return mRight;
    }

    public float offsetBottom() {
        return mBottom;
    }

    public float contentLeft() {
        return mLeft;
    }

    public float contentRight() {
        return mWidth - mRight;
    }

    public float contentTop() {
        return mTop;
    }

    public float contentBottom() {
        return mHeight - mBottom;
    }

    public float contentWidth() {
        return Math.max(0f, contentRight() - contentLeft());
    }

    public float contentHeight() {
        return Math.max(0f, contentBottom() - contentTop());
    }

    public boolean isInBounds(float x, float y) {
        return x >= contentLeft() - 1f && x <= contentRight() + 1f
                && y >= contentTop() - 1f && y <= contentBottom() + 1f;
    }

    public Matrix getMatrixTouch() {
        return mMatrixTouch;
    }

    /** Below 1 counts as 1. */
    public void setMaximumScaleX(float xScale) {
        mMaxScaleX = Math.max(1f, xScale);
    }

    public float getScaleX() {
        limit();
        return mValues[Matrix.MSCALE_X];
    }

    public float getTransX() {
        limit();
        return mValues[Matrix.MTRANS_X];
    }

    /** Takes the other chart's zoom and scroll. */
    public void refresh(Matrix newMatrix, View chart, boolean invalidate) {
        // The given matrix is only read here. The library's refresh also writes the limited matrix
        // back into it and returns it.
        mMatrixTouch.set(newMatrix);
        limit();
        if (invalidate) {
            chart.invalidate();
        }
    }

    public void zoomX(float scale, float pivotX) {
        mMatrixTouch.postScale(scale, 1f, pivotX - contentLeft(), 0f);
        limit();
    }

    public void translateX(float dx) {
        mMatrixTouch.postTranslate(dx, 0f);
        limit();
    }

    public void setTransX(float transX) {
        limit();
        mValues[Matrix.MTRANS_X] = transX;
        mMatrixTouch.setValues(mValues);
        limit();
    }

    /** Keeps the x zoom between 1 and the maximum and the zoomed content over the whole content area; y stays unzoomed. */
    private void limit() {
        mMatrixTouch.getValues(mValues);
        float scale = Math.min(Math.max(1f, mValues[Matrix.MSCALE_X]), mMaxScaleX);
        mValues[Matrix.MSCALE_X] = scale;
        mValues[Matrix.MTRANS_X] = Math.min(0f, Math.max(-(scale - 1f) * contentWidth(), mValues[Matrix.MTRANS_X]));
        // The y scale and y scroll are reset on every limit, so the y scale stays 1. The library
        // instead keeps the y zoom between its own minimum and maximum.
        mValues[Matrix.MSCALE_Y] = 1f;
        mValues[Matrix.MTRANS_Y] = 0f;
        mMatrixTouch.setValues(mValues);
    }
}
