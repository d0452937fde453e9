/*
 * Builds a K-line CombinedChart and a volume BarChart over the same 100 x positions, lays both out
 * at 1000×400 with equal offsets and a 3× horizontal zoom, and links them with
 * CoupleChartGestureListener on the K-line chart. A leftward drag on the K-line chart must leave
 * the volume chart with the same horizontal translation and its zoom unchanged.
 */
package com.lanralio.simulatestocks.mychartview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoupleChartGestureListenerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void dragOnTheKLineScrollsTheVolumeBars() {
        List<String> xVals = new ArrayList<String>();
        ArrayList<CandleEntry> candles = new ArrayList<CandleEntry>();
        ArrayList<BarEntry> bars = new ArrayList<BarEntry>();
        for (int i = 0; i < 100; i++) {
            xVals.add("d" + i);
            // CandleEntry takes x index, high, low, open and close, so every candle spans 9 to 11.
            candles.add(new CandleEntry(i, 11, 9, 10, 10.5f));
            // BarEntry takes the value first and the x index second: volume 1000 + i at index i.
            bars.add(new BarEntry(1000 + i, i));
        }
        CombinedData data = new CombinedData(xVals);
        data.setData(new CandleData(xVals, new CandleDataSet(candles, "K")));
        CombinedChart kChart = new CombinedChart(context);
        kChart.setData(data);
        BarChart volChart = new BarChart(context);
        volChart.setData(new BarData(xVals, new BarDataSet(bars, "vol")));
        for (BarLineChartBase<?> chart : new BarLineChartBase<?>[]{kChart, volChart}) {
            chart.layout(0, 0, 1000, 400);
            chart.setViewPortOffsets(50, 15, 50, 30);
            // At 1× the data fits the view and a drag cannot pan; the 3× zoom leaves room to move
            // left.
            chart.getViewPortHandler().getMatrixTouch().postScale(3f, 1f);
        }
        kChart.setOnChartGestureListener(new CoupleChartGestureListener(kChart, new Chart[]{volChart}));

        kChart.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 200, 0));
        // Moving from x 600 to 300 drags the content 300 px left, so the K-line translation turns
        // negative.
        kChart.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 200, 0));
        kChart.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 200, 0));

        float moved = kChart.getViewPortHandler().getTransX();
        assertTrue(moved < 0);
        // The partner chart must copy the translation, with 0.01 px tolerance, instead of keeping
        // 0.
        assertEquals(moved, volChart.getViewPortHandler().getTransX(), 0.01f);
        assertEquals(3f, volChart.getViewPortHandler().getScaleX(), 0.01f);
    }
}
