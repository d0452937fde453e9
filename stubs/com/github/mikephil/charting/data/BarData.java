// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): x labels and bar data sets.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData extends ChartData<IBarDataSet> {

    public BarData(List<String> xVals, IBarDataSet dataSet) {
        super(xVals, listOf(dataSet));
    }

    public BarData(String[] xVals, IBarDataSet dataSet) {
        super(xVals, listOf(dataSet));
    }

    public BarData(String[] xVals, List<IBarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
