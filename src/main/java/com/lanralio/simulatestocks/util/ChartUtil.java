/*
 * Groups static chart helpers; showLineChart takes a line chart, its data and a color.
 */
package com.lanralio.simulatestocks.util;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;

/**
 * K 线及图表
 *
 */
public class ChartUtil {

    public static void showLineChart(LineChart lineChart, LineData lineData, int color) {
    }

}
