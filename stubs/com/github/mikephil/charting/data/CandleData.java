// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): x labels and a candle data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

import java.util.List;

public class CandleData extends ChartData<ICandleDataSet> {

    public CandleData(List<String> xVals, ICandleDataSet dataSet) {
        super(xVals, listOf(dataSet));
    }
}
