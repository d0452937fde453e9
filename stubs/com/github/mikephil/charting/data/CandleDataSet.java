// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): candles' entries and colours (rising, falling, unchanged) and shadow; drawn by charts.BarLineChartBase.
package com.github.mikephil.charting.data;

import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

/**
 * Holds candle colours and styles for the chart to read. A colour that was never set stays null
 * here, where the library uses its no-colour int.
 */
public class CandleDataSet extends DataSet<CandleEntry> implements ICandleDataSet {

    public float mShadowWidth = 3f;
    public Integer mIncreasingColor, mDecreasingColor, mNeutralColor;
    public Paint.Style mIncreasingStyle = Paint.Style.STROKE;
    public Paint.Style mDecreasingStyle = Paint.Style.FILL;
    public boolean mShadowColorSameAsCandle = false;

    public CandleDataSet(List<CandleEntry> yVals, String label) {
        super(yVals, label);
    }

    public void setShadowWidth(float width) {
        mShadowWidth = width;
    }

    public void setIncreasingColor(int color) {
        mIncreasingColor = color;
    }

    public void setDecreasingColor(int color) {
        mDecreasingColor = color;
    }

    public void setNeutralColor(int color) {
        mNeutralColor = color;
    }

    public void setIncreasingPaintStyle(Paint.Style style) {
        mIncreasingStyle = style;
    }

    public void setDecreasingPaintStyle(Paint.Style style) {
        mDecreasingStyle = style;
    }

    public void setShadowColorSameAsCandle(boolean same) {
        mShadowColorSameAsCandle = same;
    }
}
