package com.lanralio.simulatestocks.mychartview;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

/**
 * 图表联动：源图表被拖动或缩放后，目标图表取同样的缩放与平移
 */
public class CoupleChartGestureListener implements OnChartGestureListener {

    private final BarLineChartBase<?> srcChart;
    private final Chart<?>[] dstCharts;

    /**
     * The charts must have the same number of x values and the same plot offsets, so one touch
     * matrix shows the same index range in each (KLineUtil aligns them in setOffset).
     */
    public CoupleChartGestureListener(BarLineChartBase<?> srcChart, Chart<?>[] dstCharts) {
        this.srcChart = srcChart;
        this.dstCharts = dstCharts;
    }

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
    }

    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        syncCharts();
    }

    @Override
    public void onChartSingleTapped(MotionEvent me) {
    }

    @Override
    public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
        syncCharts();
    }

    @Override
    public void onChartTranslate(MotionEvent me, float dX, float dY) {
        syncCharts();
    }

    private void syncCharts() {
        Matrix srcMatrix = srcChart.getViewPortHandler().getMatrixTouch();
        for (Chart<?> dstChart : dstCharts) {
            dstChart.getViewPortHandler().refresh(srcMatrix, dstChart, true);
        }
    }
}
