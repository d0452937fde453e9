// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): base of line, bar and combined charts: axes, renderers and transformers set up in init(), y ranges, offsets, plain drawing of lines, bars and candles, highlights, and touch (tap or drag highlights, drag scrolls and pinch zooms x when enabled) with the gesture callbacks.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    protected YAxis mAxisLeft, mAxisRight;
    protected YAxisRenderer mAxisRendererLeft, mAxisRendererRight;
    protected Transformer mLeftAxisTransformer, mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;
    private boolean mDrawBorders, mDrawGridBackground = true, mDragEnabled = true, mScaleEnabled = true;
    private boolean mAutoScaleMinMax, mCustomViewPort;
    private int mBorderColor = Color.BLACK, mGridBackgroundColor = Color.rgb(240, 240, 240);
    private float mBorderWidth = 1f;
    private float mXChartMin, mXChartMax;
    private float mPendingMoveX = Float.NaN;
    private float mDownX, mLastX, mLastSpan;
    private ChartGesture mGesture = ChartGesture.NONE;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mAxisLeft = new YAxis(AxisDependency.LEFT);
        mAxisRight = new YAxis(AxisDependency.RIGHT);
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
        mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    }

    /** Half a slot on each side for bars and candles, none for lines. */
    protected float getXPadding() {
        return 0f;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public YAxis getAxis(AxisDependency axis) {
        return axis == AxisDependency.LEFT ? getAxisLeft() : getAxisRight();
    }

    private Transformer getTransformer(AxisDependency axis) {
        return axis == AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** In dp. */
    public void setBorderWidth(float width) {
        mBorderWidth = width;
    }

    public void setBorderColor(int color) {
        mBorderColor = color;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    /** Pinch zoom of x; the stand-in never zooms y. */
    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** The stand-in never zooms y. */
    public void setScaleYEnabled(boolean enabled) {
    }

    /** The stand-in's pinch zooms x only. */
    public void setPinchZoom(boolean enabled) {
    }

    /** The y ranges follow the entries in view. */
    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        mAutoScaleMinMax = enabled;
    }

    /** Fixed offsets in pixels; the chart no longer works them out from its labels. */
    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        mCustomViewPort = true;
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        invalidate();
    }

    /** Scrolls so the given x index is at the left edge (or as far as the zoom allows); before layout, once laid out. */
    public void moveViewToX(float xIndex) {
        if (!mViewPortHandler.hasChartDimens() || mData == null) {
            mPendingMoveX = xIndex;
            return;
        }
        prepareTransformers();
        float x = mLeftAxisTransformer.pixelX(xIndex) - mViewPortHandler.getTransX();
        mViewPortHandler.setTransX(mViewPortHandler.contentLeft() - x);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!Float.isNaN(mPendingMoveX)) {
            float x = mPendingMoveX;
            mPendingMoveX = Float.NaN;
            moveViewToX(x);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        if (mData == null) {
            return;
        }
        mXAxis.mValues = mData.getXVals();
        calcMinMax();
        calculateOffsets();
    }

    private void prepareTransformers() {
        mLeftAxisTransformer.prepareMatrixValuePx(mXChartMin, mXChartMax - mXChartMin,
                mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXChartMin, mXChartMax - mXChartMin,
                mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    /** x range from the labels; y ranges from the entries (those in view when auto scaling); an axis without data takes the other's. */
    protected void calcMinMax() {
        int n = mData.getXValCount();
        mXChartMin = -getXPadding();
        mXChartMax = n - 1 + getXPadding();
        mXAxis.mAxisRange = mXChartMax - mXChartMin;
        int from = 0, to = n - 1;
        if (mAutoScaleMinMax && mViewPortHandler.hasChartDimens()) {
            prepareTransformers();
            from = (int) Math.floor(mLeftAxisTransformer.valueX(mViewPortHandler.contentLeft()));
            to = (int) Math.ceil(mLeftAxisTransformer.valueX(mViewPortHandler.contentRight()));
        }
        float[] left = mData.getYMinMax(AxisDependency.LEFT, from, to);
        float[] right = mData.getYMinMax(AxisDependency.RIGHT, from, to);
        left = left != null ? left : right != null ? right : new float[]{0f, 0f};
        right = right != null ? right : left;
        mAxisLeft.calculate(left[0], left[1]);
        mAxisRight.calculate(right[0], right[1]);
        prepareTransformers();
    }

    /** Room for the y labels, the x labels and the legend, plus the extra offsets. */
    protected void calculateOffsets() {
        if (mCustomViewPort) {
            return;
        }
        float min = Utils.convertDpToPixel(5f);
        float bottom = min + drawLegend(null)
                + (mXAxis.mEnabled && mXAxis.mDrawLabels ? mXAxisRenderer.getLabelHeight() : 0f);
        mViewPortHandler.restrainViewPort(mExtraLeftOffset + Math.max(min, mAxisRendererLeft.getRequiredWidth()), min,
                mExtraRightOffset + Math.max(min, mAxisRendererRight.getRequiredWidth()), bottom);
    }

    /** Draws only every n-th x label so the labels do not overlap. */
    protected void calcModulus() {
        float slot = mViewPortHandler.contentWidth() * mViewPortHandler.getScaleX() / Math.max(1, mData.getXValCount());
        float need = mXAxisRenderer.getMaxLabelWidth() + Utils.convertDpToPixel(4f);
        mXAxis.mAxisLabelModulus = slot <= 0f ? 1 : Math.max(1, (int) Math.ceil(need / slot));
    }

    protected float[] getMarkerPosition(Entry e, Highlight highlight) {
        DataSet<?> set = mData.getDataSetByIndex(highlight.getDataSetIndex());
        Transformer t = getTransformer(set == null ? AxisDependency.LEFT : set.mAxisDependency);
        return new float[]{t.pixelX(e.getXIndex()), t.pixelY(e.getVal())};
    }

    @Override
    protected void drawChart(Canvas c) {
        if (mAutoScaleMinMax) {
            calcMinMax();
        }
        calcModulus();
        prepareTransformers();
        ViewPortHandler h = mViewPortHandler;
        RectF content = new RectF(h.contentLeft(), h.contentTop(), h.contentRight(), h.contentBottom());
        Paint p = mRenderPaint;
        if (mDrawGridBackground) {
            p.setStyle(Paint.Style.FILL);
            p.setColor(mGridBackgroundColor);
            c.drawRect(content, p);
        }
        mXAxisRenderer.renderAxis(c);
        mAxisRendererLeft.renderAxis(c);
        mAxisRendererRight.renderAxis(c);
        c.save();
        c.clipRect(content);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            drawDataSet(c, mData.getDataSetByIndex(i), i);
        }
        drawHighlights(c);
        c.restore();
        if (mDrawBorders) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(Utils.convertDpToPixel(mBorderWidth));
            p.setColor(mBorderColor);
            c.drawRect(content, p);
        }
    }

    private RectF barRect(Transformer t, BarDataSet set, Entry e) {
        float half = (1f - set.mBarSpace) / 2f;
        YAxis axis = getAxis(set.mAxisDependency);
        float base = t.pixelY(Math.max(axis.mAxisMinimum, Math.min(axis.mAxisMaximum, 0f)));
        float y = t.pixelY(e.getVal());
        return new RectF(t.pixelX(e.getXIndex() - half), Math.min(y, base), t.pixelX(e.getXIndex() + half), Math.max(y, base));
    }

    /** Lines as a path (filled below if asked, with circles), bars as rects, candles as a shadow line and a body; then the value texts. */
    private void drawDataSet(Canvas c, DataSet<?> set, int index) {
        Transformer t = getTransformer(set.mAxisDependency);
        List<? extends Entry> entries = set.getYVals();
        float maxX = mXChartMax * mAnimator.getPhaseX();
        Paint p = mRenderPaint;
        if (set instanceof LineDataSet) {
            LineDataSet line = (LineDataSet) set;
            Path path = new Path();
            float lastX = 0f;
            for (Entry e : entries) {
                if (e.getXIndex() > maxX) {
                    break;
                }
                lastX = t.pixelX(e.getXIndex());
                if (path.isEmpty()) {
                    path.moveTo(lastX, t.pixelY(e.getVal()));
                } else {
                    path.lineTo(lastX, t.pixelY(e.getVal()));
                }
            }
            if (path.isEmpty()) {
                return;
            }
            p.setColor(line.getColor(0));
            p.setStrokeWidth(Utils.convertDpToPixel(line.mLineWidth));
            p.setStyle(Paint.Style.STROKE);
            c.drawPath(path, p);
            if (line.mDrawFilled) {
                path.lineTo(lastX, mViewPortHandler.contentBottom());
                path.lineTo(t.pixelX(entries.get(0).getXIndex()), mViewPortHandler.contentBottom());
                path.close();
                p.setStyle(Paint.Style.FILL);
                p.setAlpha(85);
                c.drawPath(path, p);
            }
            if (line.mDrawCircles && line.mCircleRadius > 0f) {
                p.setStyle(Paint.Style.FILL);
                p.setColor(line.mCircleColor);
                for (Entry e : entries) {
                    if (e.getXIndex() <= maxX) {
                        c.drawCircle(t.pixelX(e.getXIndex()), t.pixelY(e.getVal()), Utils.convertDpToPixel(line.mCircleRadius), p);
                    }
                }
            }
        }
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (e.getXIndex() > maxX) {
                continue;
            }
            float x = t.pixelX(e.getXIndex());
            if (set instanceof BarDataSet) {
                p.setStyle(Paint.Style.FILL);
                p.setColor(set.getColor(i));
                c.drawRect(barRect(t, (BarDataSet) set, e), p);
            } else if (set instanceof CandleDataSet) {
                CandleDataSet candles = (CandleDataSet) set;
                CandleEntry ce = (CandleEntry) e;
                Integer color = ce.close > ce.open ? candles.mIncreasingColor
                        : ce.close < ce.open ? candles.mDecreasingColor : candles.mNeutralColor;
                int body = color != null ? color : set.getColor(i);
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(Utils.convertDpToPixel(candles.mShadowWidth));
                p.setColor(candles.mShadowColorSameAsCandle ? body : set.getColor(i));
                c.drawLine(x, t.pixelY(ce.high), x, t.pixelY(ce.low), p);
                p.setStyle(ce.close > ce.open ? candles.mIncreasingStyle : candles.mDecreasingStyle);
                p.setStrokeWidth(1f);
                p.setColor(body);
                float half = t.pixelX(0.4f) - t.pixelX(0f);
                c.drawRect(x - half, t.pixelY(Math.max(ce.open, ce.close)), x + half,
                        t.pixelY(Math.min(ce.open, ce.close)) + 1f, p);
            }
            if (set.mDrawValues) {
                Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
                text.setTextSize(Utils.convertDpToPixel(set.mValueTextSize));
                text.setTextAlign(Paint.Align.CENTER);
                text.setColor(set.getValueTextColor(i));
                c.drawText(formatValue(set, e, e.getVal(), index, false), x,
                        t.pixelY(e.getVal()) - Utils.convertDpToPixel(4f), text);
            }
        }
    }

    /** A highlighted bar is drawn again in the highlight colour; other kinds get a vertical and a horizontal line. */
    private void drawHighlights(Canvas c) {
        if (!valuesToHighlight()) {
            return;
        }
        Paint p = mRenderPaint;
        for (Highlight h : mIndicesToHighlight) {
            DataSet<?> set = h == null ? null : mData.getDataSetByIndex(h.getDataSetIndex());
            Entry e = set == null || !set.mHighlightEnabled ? null : set.getEntryForXIndex(h.getXIndex());
            if (e == null) {
                continue;
            }
            Transformer t = getTransformer(set.mAxisDependency);
            float x = t.pixelX(e.getXIndex()), y = t.pixelY(e.getVal());
            p.setColor(set.mHighLightColor);
            if (set instanceof BarDataSet) {
                p.setStyle(Paint.Style.FILL);
                p.setAlpha(((BarDataSet) set).mHighLightAlpha);
                c.drawRect(barRect(t, (BarDataSet) set, e), p);
                continue;
            }
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(Utils.convertDpToPixel(set.mHighlightLineWidth));
            if (set.mDrawVerticalHighlight) {
                c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), p);
            }
            if (set.mDrawHorizontalHighlight) {
                c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, p);
            }
        }
    }

    /** The nearest x index to the pixel, in the first data set that highlights and has an entry there. */
    private Highlight getHighlightByTouchPoint(float px) {
        int n = mData.getXValCount();
        int xIndex = Math.max(0, Math.min(n - 1, Math.round(mLeftAxisTransformer.valueX(px))));
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            DataSet<?> set = mData.getDataSetByIndex(i);
            if (set.mHighlightEnabled && set.getEntryForXIndex(xIndex) != null) {
                return new Highlight(xIndex, i);
            }
        }
        return null;
    }

    /** Highlights the touched value unless it is highlighted already; a tap on it again clears it. */
    private void highlightTouch(float px, boolean tap) {
        Highlight h = getHighlightByTouchPoint(px);
        boolean same = h != null && valuesToHighlight() && mIndicesToHighlight[0].getXIndex() == h.getXIndex()
                && mIndicesToHighlight[0].getDataSetIndex() == h.getDataSetIndex();
        if (tap || !same) {
            highlightValue(same ? null : h, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mGesture = ChartGesture.NONE;
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, mGesture);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mScaleEnabled && event.getPointerCount() == 2) {
                    mLastSpan = Math.max(1f, Math.abs(event.getX(0) - event.getX(1)));
                    mGesture = ChartGesture.PINCH_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mGesture == ChartGesture.PINCH_ZOOM) {
                    if (event.getPointerCount() >= 2) {
                        float span = Math.max(1f, Math.abs(event.getX(0) - event.getX(1)));
                        float scale = span / mLastSpan;
                        mLastSpan = span;
                        mViewPortHandler.zoomX(scale, (event.getX(0) + event.getX(1)) / 2f);
                        if (mGestureListener != null) {
                            mGestureListener.onChartScale(event, scale, 1f);
                        }
                        invalidate();
                    }
                } else if (mGesture == ChartGesture.DRAG
                        || Math.abs(event.getX() - mDownX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mGesture = ChartGesture.DRAG;
                    if (mDragEnabled && mViewPortHandler.getScaleX() > 1f) {
                        float dx = event.getX() - mLastX;
                        // Scrolling moves x only and passes 0 as the y shift; MPAndroidChart can
                        // also move a zoomed chart vertically.
                        mViewPortHandler.translateX(dx);
                        if (mGestureListener != null) {
                            mGestureListener.onChartTranslate(event, dx, 0f);
                        }
                        invalidate();
                    } else {
                        highlightTouch(event.getX(), false);
                    }
                }
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                if (mGesture == ChartGesture.NONE) {
                    // Only single taps are recognised. There is no double-tap zoom or long press
                    // here, unlike MPAndroidChart, so the gesture listener's double-tap,
                    // long-press and fling callbacks are never called.
                    mGesture = ChartGesture.SINGLE_TAP;
                    highlightTouch(event.getX(), true);
                    if (mGestureListener != null) {
                        mGestureListener.onChartSingleTapped(event);
                    }
                }
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mGesture);
                }
                break;
            default:
                break;
        }
        return true;
    }
}
