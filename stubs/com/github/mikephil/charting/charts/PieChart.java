// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): a pie of the first data set's values with its colours, a hole and centre text; no touch or rotation by hand.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws the first data set as slices around the centre. The chart does not turn or highlight
 * slices on touch, and a selected slice is never pulled out, all of which the library does.
 */
public class PieChart extends Chart<PieData> {

    private float mHoleRadius = 50f, mTransparentCircleRadius = 55f, mRotationAngle = 270f;
    private boolean mDrawHole = true, mDrawCenterText = true, mUsePercentValues;
    private CharSequence mCenterText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The angles are worked out while drawing. */
    @Override
    public void notifyDataSetChanged() {
    }

    /** In percent of the radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /** The stand-in's pie does not turn by touch. */
    public void setRotationEnabled(boolean enabled) {
    }

    @Override
    protected void drawChart(Canvas c) {
        DataSet<?> set = mData.getDataSetByIndex(0);
        if (set == null) {
            return;
        }
        float height = getHeight() - drawLegend(null);
        float cx = getWidth() / 2f, cy = height / 2f;
        float r = Math.min(getWidth(), height) / 2f - Utils.convertDpToPixel(5f);
        if (r <= 0f) {
            return;
        }
        float sum = 0f;
        for (Entry e : set.getYVals()) {
            sum += Math.abs(e.getVal());
        }
        float space = ((PieDataSet) set).mSliceSpace, angle = mRotationAngle;
        RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
        Paint p = mRenderPaint;
        p.setStyle(Paint.Style.FILL);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getYVals().size() && sum > 0f; i++) {
            Entry e = set.getYVals().get(i);
            float sweep = Math.abs(e.getVal()) / sum * 360f;
            p.setColor(set.getColor(i));
            // Angles and sweeps here never use the animator's phases, so no animate call changes
            // the pie, unlike the library.
            c.drawArc(oval, angle + space / 2f, Math.max(0f, sweep - space), true, p);
            if (set.mDrawValues) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float value = mUsePercentValues ? Math.abs(e.getVal()) / sum * 100f : e.getVal();
                text.setTextSize(Utils.convertDpToPixel(set.mValueTextSize));
                text.setColor(set.getValueTextColor(i));
                // Only values are written on the slices; the library by default also writes each
                // slice's x label.
                c.drawText(formatValue(set, e, value, 0, mUsePercentValues), cx + (float) Math.cos(mid) * r * 0.75f,
                        cy + (float) Math.sin(mid) * r * 0.75f, text);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            p.setColor(Color.WHITE);
            p.setAlpha(100);
            c.drawCircle(cx, cy, r * mTransparentCircleRadius / 100f, p);
            p.setAlpha(255);
            c.drawCircle(cx, cy, r * mHoleRadius / 100f, p);
        }
        if (mDrawCenterText && !TextUtils.isEmpty(mCenterText)) {
            text.setTextSize(Utils.convertDpToPixel(12f));
            text.setColor(Color.BLACK);
            c.drawText(mCenterText.toString(), cx, cy + text.getTextSize() / 3f, text);
        }
    }
}
