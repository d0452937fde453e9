// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): formats a y-axis label.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

public interface YAxisValueFormatter {

    String getFormattedValue(float value, YAxis yAxis);
}
