// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): the x axis: labels below the chart, every mAxisLabelModulus-th one.
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class XAxis extends AxisBase {

    /** Only every n-th label is drawn; the chart sets it in calcModulus(). */
    public int mAxisLabelModulus = 1;
    /** The chart data's x labels, set by the chart. */
    public List<String> mValues = new ArrayList<String>();
    public XAxisPosition mPosition = XAxisPosition.BOTTOM;

    public enum XAxisPosition {
        BOTTOM
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }
}
