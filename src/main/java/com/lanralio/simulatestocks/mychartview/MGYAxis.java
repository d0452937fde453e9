package com.lanralio.simulatestocks.mychartview;

import com.github.mikephil.charting.components.YAxis;

/**
 * 可只显示最大值与单位、或按基准值显示涨跌幅的Y轴，由 MGYAxisRenderer 绘制
 */
public class MGYAxis extends YAxis {

    private String unit;
    private float baseValue;

    public MGYAxis(AxisDependency position) {
        super(position);
    }

    /**
     * The axis then shows two labels: the unit (e.g. "万手") at the bottom and the formatted maximum
     * at the top.
     */
    public void setShowMaxAndUnit(String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * A non-zero base makes the labels show the change from it in percent ("+1.25%"). 0 keeps the
     * formatted values.
     */
    public void setBaseValue(float baseValue) {
        this.baseValue = baseValue;
    }

    public float getBaseValue() {
        return baseValue;
    }
}
