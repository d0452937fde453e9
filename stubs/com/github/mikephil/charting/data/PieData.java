// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): slice labels and a pie data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;

import java.util.List;

public class PieData extends ChartData<IPieDataSet> {

    public PieData(List<String> xVals, IPieDataSet dataSet) {
        super(xVals, listOf(dataSet));
    }
}
