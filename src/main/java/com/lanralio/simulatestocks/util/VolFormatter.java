package com.lanralio.simulatestocks.util;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * 成交量坐标轴标签：按万、亿换算并带单位
 */
public class VolFormatter implements YAxisValueFormatter {

    private final int div;
    private final String unit;

    /**
     * div is the power of ten of the unit the callers picked with StringUtil.getVolUnit: 10^8 for
     * 亿, 10^4 for 万. A smaller one (the callers pass 10 for plain 手) leaves values unscaled.
     */
    public VolFormatter(int div) {
        if (div >= 100000000) {
            unit = "亿";
        } else if (div >= 10000) {
            unit = "万";
        } else {
            unit = "";
        }
        this.div = unit.isEmpty() ? 1 : div;
    }

    /**
     * 250000 with div 10^4 gives "25.00万"; unscaled values and 0 are whole numbers ("9999", "0").
     */
    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        if (unit.isEmpty() || value == 0f) {
            return new DecimalFormat("#0").format(value);
        }
        return new DecimalFormat("#0.00").format(value / div) + unit;
    }
}
