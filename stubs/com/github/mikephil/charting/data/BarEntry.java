// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): a bar's value at an x index; only the plain Entry, no stacked values.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
