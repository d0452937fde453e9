// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): a bar chart with bars centred on their x index; no bar shadows.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.renderer.XAxisRendererBarChart;

public class BarChart extends BarLineChartBase<BarData> {

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mXAxisRenderer = new XAxisRendererBarChart(mViewPortHandler, mXAxis, mLeftAxisTransformer, this);
    }

    @Override
    protected float getXPadding() {
        return 0.5f;
    }

    /** The stand-in draws no bar shadows. */
    public void setDrawBarShadow(boolean enabled) {
    }
}
