/*
 * Draws a rounded label with the progress text above a SeekBar's thumb. The constructor makes room
 * above the track by adding to the top padding. It also registers an internal change listener on
 * the superclass, which refreshes the label and then forwards each event to the listener a client
 * sets. setProgressAdapter sizes the label once for the longest text; onDraw places it over the
 * thumb and keeps it inside the view.
 */
package com.lanralio.common_library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.SeekBar;

import com.lanralio.common_library.R;

/**
 * A SeekBar with a marker above its thumb that shows the progress as text. The text comes from a
 * {@link ProgressAdapter}: its onMeasureLongestText is asked once, when the adapter is set, to
 * size the marker; toText is asked again each time the progress changes.
 */
public class MarkerSeekBar extends SeekBar {

    /** Turns a progress into the marker's text. */
    public interface ProgressAdapter {
        String toText(int progress);

        String onMeasureLongestText(int seekBarMax);
    }

    private ProgressAdapter progressAdapter;
    private OnSeekBarChangeListener clientListener;
    private String markerText = "";
    private float markerWidth;
    private final float markerHeight;
    private final float markerPadding;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF markerRect = new RectF();

    public MarkerSeekBar(Context context) {
        this(context, null);
    }

    public MarkerSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public MarkerSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.marker_text_common));
        markerPaint.setColor(getResources().getColor(R.color.marker_bg_common));
        markerPadding = 4 * density;
        // The label is one text size tall plus padding above and below, e.g. 24px text with 8px
        // padding gives 40px. The width starts equal to the height, a square, until an adapter
        // widens it.
        markerHeight = textPaint.getTextSize() + 2 * markerPadding;
        markerWidth = markerHeight;
        // 标记画在滑块上方
        setPadding(getPaddingLeft(), getPaddingTop() + (int) (markerHeight + markerPadding),
                getPaddingRight(), getPaddingBottom());
        // Registered through super because the override below only stores the client listener; the
        // internal listener must stay in place for the label to follow the progress.
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateMarker();
                if (clientListener != null) {
                    clientListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (clientListener != null) {
                    clientListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (clientListener != null) {
                    clientListener.onStopTrackingTouch(seekBar);
                }
            }
        });
        updateMarker();
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        // Kept aside and called from the internal listener after the label text is updated.
        clientListener = l;
    }

    public void setProgressAdapter(ProgressAdapter adapter) {
        progressAdapter = adapter;
        if (adapter != null) {
            // The width is measured only here, against the current max, so a later setMax does not
            // resize the label. It never drops below the height, and a null longest text counts as
            // empty.
            String longest = adapter.onMeasureLongestText(getMax());
            markerWidth = Math.max(markerHeight,
                    textPaint.measureText(longest == null ? "" : longest) + 2 * markerPadding);
        }
        updateMarker();
    }

    private void updateMarker() {
        // Without an adapter the label shows the raw progress number.
        if (progressAdapter == null) {
            markerText = String.valueOf(getProgress());
        } else {
            String text = progressAdapter.toText(getProgress());
            markerText = text == null ? "" : text;
        }
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // The thumb's x is the fraction progress/max of the width inside the padding: width 400,
        // paddings 20, max 100 and progress 50 give 20 + 360 * 0.5 = 200. A max of 0 gives the
        // left padding.
        float x = getPaddingLeft() + (getMax() > 0 ? available * getProgress() / (float) getMax() : 0);
        // Clamps the centre so the whole label stays in the view: at progress 0 an x of 20 becomes
        // 30 for a label 60 wide.
        x = Math.max(markerWidth / 2, Math.min(getWidth() - markerWidth / 2, x));
        markerRect.set(x - markerWidth / 2, 0, x + markerWidth / 2, markerHeight);
        canvas.drawRoundRect(markerRect, markerPadding, markerPadding, markerPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Centres the text vertically in the label; ascent is negative, so subtracting half of
        // ascent plus descent moves the baseline below the middle.
        canvas.drawText(markerText, x, markerHeight / 2 - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
