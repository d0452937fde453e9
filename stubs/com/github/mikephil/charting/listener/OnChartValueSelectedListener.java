// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): told when a touch or a call with callListener highlights a value or clears it.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, int dataSetIndex, Highlight h);

    void onNothingSelected();
}
