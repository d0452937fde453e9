/*
 * Draws MGYAxis labels in two modes, chosen per call by the axis settings. With a unit, only the
 * minimum and maximum get labels, and the minimum slot shows the unit text. Otherwise, a non-zero
 * base value turns each label into a signed percent change from that base. With neither set, the
 * labels come from YAxisRenderer.
 */
package com.lanralio.simulatestocks.mychartview;

import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/**
 * 绘制 MGYAxis：单位与最大值，或相对基准值的涨跌幅
 */
public class MGYAxisRenderer extends YAxisRenderer {

    /**
     * Kept with its MG type so that getUnit and getBaseValue can be read without casting.
     */
    private final MGYAxis mgYAxis;

    public MGYAxisRenderer(ViewPortHandler viewPortHandler, MGYAxis yAxis, Transformer trans) {
        super(viewPortHandler, yAxis, trans);
        mgYAxis = yAxis;
    }

    /**
     * With a unit only the minimum (where the unit is written) and the maximum.
     */
    @Override
    protected float[] getLabelValues() {
        if (mgYAxis.getUnit() != null) {
            return new float[]{mgYAxis.mAxisMinimum, mgYAxis.mAxisMaximum};
        }
        return super.getLabelValues();
    }

    @Override
    protected String getLabel(float value, int index) {
        // Index 0 is the minimum from getLabelValues, so the unit replaces that number. Index 1,
        // the maximum, goes on to the base or default formatting.
        if (mgYAxis.getUnit() != null && index == 0) {
            return mgYAxis.getUnit();
        }
        float base = mgYAxis.getBaseValue();
        if (base != 0f) {
            // For example, base 10 and value 10.125 give "+1.25%", and value 9.9 gives "-1.00%".
            // Exactly 0 gives "0.00%" with no plus sign.
            float percent = (value - base) / base * 100f;
            return (percent > 0f ? "+" : "") + new DecimalFormat("#0.00").format(percent) + "%";
        }
        return super.getLabel(value, index);
    }
}
