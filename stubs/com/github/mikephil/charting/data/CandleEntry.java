// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): one candle (high, low, open, close) at an x index; its value is the middle of high and low.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    public final float high, low, open, close;

    public CandleEntry(int xIndex, float high, float low, float open, float close) {
        super((high + low) / 2f, xIndex);
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }
}
