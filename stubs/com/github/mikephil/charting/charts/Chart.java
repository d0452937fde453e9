// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): the chart view base: keeps data, x axis, legend, description and listeners, sets highlights and calls init(), drawChart, the legend and drawMarkers; no saving, no easing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    protected Highlight[] mIndicesToHighlight;
    protected boolean mDrawMarkerViews = true;
    protected boolean mTouchEnabled = true;
    protected ViewPortHandler mViewPortHandler;
    protected ChartAnimator mAnimator;
    protected XAxis mXAxis;
    protected Legend mLegend;
    protected OnChartValueSelectedListener mSelectionListener;
    protected OnChartGestureListener mGestureListener;
    /** In pixels. */
    protected float mExtraLeftOffset, mExtraRightOffset;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mDescription = "";
    private int mDescriptionColor = Color.BLACK;
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Called once from every constructor; subclasses replace the parts here. */
    protected void init() {
        mAnimator = new ChartAnimator(this);
        mViewPortHandler = new ViewPortHandler();
        mLegend = new Legend();
        mXAxis = new XAxis();
        mTextPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
        invalidate();
    }

    public abstract void notifyDataSetChanged();

    /** Draws the data, axes and highlights; the legend, markers and description follow. */
    protected abstract void drawChart(Canvas canvas);

    /** Draws marker views over the highlights; the stand-in has none of its own, subclasses draw theirs. */
    protected void drawMarkers(Canvas canvas) {
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    public void setDescriptionColor(int color) {
        mDescriptionColor = color;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mSelectionListener = l;
    }

    public void setOnChartGestureListener(OnChartGestureListener l) {
        mGestureListener = l;
    }

    /** The stand-in has no fling, so a drag stops when the finger does. */
    public void setDragDecelerationEnabled(boolean enabled) {
    }

    /** The stand-in has no fling. */
    public void setDragDecelerationFrictionCoef(float coef) {
    }

    /** In dp; used from the next notifyDataSetChanged(). */
    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = Utils.convertDpToPixel(offset);
    }

    /** In dp. */
    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = Utils.convertDpToPixel(offset);
    }

    public void animateX(int durationMillis) {
        mAnimator.animateX(durationMillis);
    }

    /** Sets the highlights without telling the listener. */
    public void highlightValues(Highlight[] highs) {
        mIndicesToHighlight = highs;
        invalidate();
    }

    public void highlightValue(Highlight high) {
        highlightValue(high, false);
    }

    /** Highlights one value (null or a value without entry clears) and may tell the listener. */
    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = high == null || mData == null ? null : mData.getEntryForHighlight(high);
        mIndicesToHighlight = e == null ? null : new Highlight[]{high};
        if (callListener && mSelectionListener != null) {
            if (e == null) {
                mSelectionListener.onNothingSelected();
            } else {
                mSelectionListener.onValueSelected(e, high.getDataSetIndex(), high);
            }
        }
        invalidate();
    }

    public boolean valuesToHighlight() {
        return mIndicesToHighlight != null && mIndicesToHighlight.length > 0 && mIndicesToHighlight[0] != null;
    }

    /** The text of a value: the data set's formatter, or one decimal (a percent sign when percent is set). */
    protected String formatValue(DataSet<?> set, Entry e, float value, int dataSetIndex, boolean percent) {
        if (set.mValueFormatter != null) {
            return set.mValueFormatter.getFormattedValue(value, e, dataSetIndex, mViewPortHandler);
        }
        return new DecimalFormat("###,###,##0.0").format(value) + (percent ? " %" : "");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mViewPortHandler.setChartDimens(w, h);
        if (mData != null) {
            notifyDataSetChanged();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = mTextPaint;
        if (mData == null) {
            p.setTextAlign(Paint.Align.CENTER);
            p.setColor(Color.rgb(247, 189, 51));
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, p);
            if (!TextUtils.isEmpty(mNoDataTextDescription)) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, getHeight() / 2f + p.getTextSize() * 1.5f, p);
            }
            return;
        }
        drawChart(canvas);
        drawLegend(canvas);
        drawMarkers(canvas);
        if (!TextUtils.isEmpty(mDescription)) {
            p.setTextAlign(Paint.Align.RIGHT);
            p.setColor(mDescriptionColor);
            canvas.drawText(mDescription, getWidth() - Utils.convertDpToPixel(10f),
                    getHeight() - Utils.convertDpToPixel(10f), p);
        }
    }

    /**
     * Draws the legend below the chart on the left, one form and label per data set (per slice for
     * a pie), wrapping lines when word wrap is on; with a null canvas it only measures. Returns its height.
     */
    protected float drawLegend(Canvas c) {
        Legend l = mLegend;
        if (l == null || !l.mEnabled || mData == null) {
            return 0f;
        }
        Paint p = mTextPaint;
        p.setTextAlign(Paint.Align.LEFT);
        float form = Utils.convertDpToPixel(l.mFormSize), gap = Utils.convertDpToPixel(3f);
        float lineHeight = Math.max(form, p.getTextSize()) * 1.4f + Utils.convertDpToPixel(l.mYEntrySpace);
        float start = Utils.convertDpToPixel(5f), x = start, y = 0f;
        float top = c == null ? 0f : getHeight() - drawLegend(null);
        boolean pie = mData instanceof PieData;
        DataSet<?> first = mData.getDataSetByIndex(0);
        int n = pie ? (first == null ? 0 : mData.getXValCount()) : mData.getDataSetCount();
        for (int i = 0; i < n; i++) {
            String label = pie ? mData.getXVals().get(i) : mData.getDataSetByIndex(i).getLabel();
            label = label == null ? "" : label;
            int color = pie ? first.getColor(i) : mData.getDataSetByIndex(i).getColor(0);
            float width = form + gap + p.measureText(label);
            if (l.mWordWrapEnabled && x > start && x + width > getWidth()) {
                x = start;
                y += lineHeight;
            }
            if (c != null) {
                float mid = top + y + lineHeight / 2f;
                mRenderPaint.setColor(color);
                mRenderPaint.setStyle(Paint.Style.FILL);
                if (l.mForm == Legend.LegendForm.LINE) {
                    c.drawRect(x, mid - gap / 3f, x + form, mid + gap / 3f, mRenderPaint);
                } else {
                    c.drawRect(x, mid - form / 2f, x + form, mid + form / 2f, mRenderPaint);
                }
                p.setColor(l.mTextColor);
                c.drawText(label, x + form + gap, mid + p.getTextSize() / 3f, p);
            }
            x += width + Utils.convertDpToPixel(l.mXEntrySpace);
        }
        return n == 0 ? 0f : y + lineHeight;
    }
}
