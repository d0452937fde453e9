// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): draws the x axis line, its grid lines and labels below the content; subclasses may choose the labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.SparseArray;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected final XAxis mXAxis;
    protected final Transformer mTrans;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    /** The labels to draw by x index: every modulus-th x value that is not null. */
    protected SparseArray<String> getLabels() {
        SparseArray<String> labels = new SparseArray<String>();
        int step = Math.max(1, mXAxis.mAxisLabelModulus);
        // The modulus is read as it stands on the axis; the library works it out from the label
        // widths before drawing. Here a modulus left at 0 or 1 labels every x value.
        for (int i = 0; i < mXAxis.mValues.size(); i += step) {
            if (mXAxis.mValues.get(i) != null) {
                labels.put(i, mXAxis.mValues.get(i));
            }
        }
        return labels;
    }

    public float getLabelHeight() {
        return mPaint.getTextSize() * 1.5f;
    }

    public float getMaxLabelWidth() {
        float width = 0f;
        for (String s : mXAxis.mValues) {
            width = Math.max(width, s == null ? 0f : mPaint.measureText(s));
        }
        return width;
    }

    public void renderAxis(Canvas c) {
        if (!mXAxis.mEnabled) {
            return;
        }
        ViewPortHandler h = mViewPortHandler;
        SparseArray<String> labels = getLabels();
        for (int i = 0; i < labels.size(); i++) {
            float x = mTrans.pixelX(labels.keyAt(i));
            if (x < h.contentLeft() - 1f || x > h.contentRight() + 1f) {
                continue;
            }
            if (mXAxis.mDrawGridLines) {
                mPaint.setColor(mXAxis.mGridColor);
                c.drawLine(x, h.contentTop(), x, h.contentBottom(), mPaint);
            }
            if (mXAxis.mDrawLabels) {
                String s = labels.valueAt(i);
                float w = mPaint.measureText(s);
                mPaint.setColor(mXAxis.mTextColor);
                // Labels always sit below the content and are held inside its left and right
                // edges. The library places them by the axis position, which defaults to the top.
                c.drawText(s, Math.max(h.contentLeft(), Math.min(h.contentRight() - w, x - w / 2f)),
                        h.contentBottom() + mPaint.getTextSize() * 1.2f, mPaint);
            }
        }
        if (mXAxis.mDrawAxisLine) {
            mPaint.setColor(mXAxis.mAxisLineColor);
            c.drawLine(h.contentLeft(), h.contentBottom(), h.contentRight(), h.contentBottom(), mPaint);
        }
    }
}
