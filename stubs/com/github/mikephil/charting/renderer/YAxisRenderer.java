// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): draws a y axis's line, grid lines, limit lines and labels outside the content; subclasses may choose the labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class YAxisRenderer {

    protected final ViewPortHandler mViewPortHandler;
    protected final YAxis mYAxis;
    protected final Transformer mTrans;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mYAxis = yAxis;
        mTrans = trans;
        mPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    /** The label values: the minimum and maximum only, or the label count spread evenly over the range. */
    protected float[] getLabelValues() {
        int n = mYAxis.mShowOnlyMinMax ? 2 : Math.max(0, mYAxis.mLabelCount);
        float[] values = new float[n];
        for (int i = 0; i < n; i++) {
            // Values are spread evenly from the minimum to the maximum. For example, a minimum of
            // 0, a range of 90 and a count of 4 give 0, 30, 60 and 90. The library instead rounds
            // the step to a readable interval, so its labels need not include the ends.
            values[i] = n == 1 ? mYAxis.mAxisMinimum : mYAxis.mAxisMinimum + mYAxis.mAxisRange * i / (n - 1);
        }
        return values;
    }

    protected String getLabel(float value, int index) {
        return mYAxis.getFormattedLabel(value);
    }

    /** The room the labels need beside the content. */
    public float getRequiredWidth() {
        if (!mYAxis.mEnabled || !mYAxis.mDrawLabels) {
            return 0f;
        }
        float width = 0f;
        float[] values = getLabelValues();
        for (int i = 0; i < values.length; i++) {
            width = Math.max(width, mPaint.measureText(getLabel(values[i], i)));
        }
        return width + Utils.convertDpToPixel(10f);
    }

    public void renderAxis(Canvas c) {
        if (!mYAxis.mEnabled) {
            return;
        }
        ViewPortHandler h = mViewPortHandler;
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        float[] values = getLabelValues();
        for (int i = 0; i < values.length; i++) {
            float y = mTrans.pixelY(values[i]);
            if (mYAxis.mDrawGridLines) {
                mPaint.setColor(mYAxis.mGridColor);
                c.drawLine(h.contentLeft(), y, h.contentRight(), y, mPaint);
            }
            if (mYAxis.mDrawLabels) {
                String s = getLabel(values[i], i);
                float pad = Utils.convertDpToPixel(5f);
                float x = left ? h.contentLeft() - pad - mPaint.measureText(s) : h.contentRight() + pad;
                float size = mPaint.getTextSize();
                mPaint.setColor(mYAxis.mTextColor);
                c.drawText(s, x, Math.max(h.contentTop() + size, Math.min(h.contentBottom(), y + size / 2f)), mPaint);
            }
        }
        if (mYAxis.mDrawAxisLine) {
            float x = left ? h.contentLeft() : h.contentRight();
            mPaint.setColor(mYAxis.mAxisLineColor);
            c.drawLine(x, h.contentTop(), x, h.contentBottom(), mPaint);
        }
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        // Only the line itself is drawn here. A limit line's label text, which the library draws
        // beside it, is left out.
        for (LimitLine l : mYAxis.mLimitLines) {
            float y = mTrans.pixelY(l.mLimit);
            p.setColor(l.mLineColor);
            p.setStrokeWidth(Utils.convertDpToPixel(l.mLineWidth));
            p.setPathEffect(l.mDashPathEffect);
            android.graphics.Path path = new android.graphics.Path();
            path.moveTo(h.contentLeft(), y);
            path.lineTo(h.contentRight(), y);
            c.drawPath(path, p);
        }
    }
}
