// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): the x labels and data sets a chart shows; keeps and returns them, finds entries and y ranges.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T> {

    protected final List<String> mXVals;
    protected List<T> mDataSets;

    public ChartData(List<String> xVals, List<T> dataSets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public ChartData(String[] xVals, List<T> dataSets) {
        this(xVals == null ? null : Arrays.asList(xVals), dataSets);
    }

    static <S> List<S> listOf(S dataSet) {
        List<S> list = new ArrayList<S>();
        list.add(dataSet);
        return list;
    }

    public List<String> getXVals() {
        return mXVals;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    public int getDataSetCount() {
        return mDataSets.size();
    }

    /** The data set at this index as the stand-in's DataSet, or null. */
    public DataSet<?> getDataSetByIndex(int index) {
        return index < 0 || index >= mDataSets.size() ? null : (DataSet<?>) mDataSets.get(index);
    }

    public Entry getEntryForHighlight(Highlight h) {
        DataSet<?> set = getDataSetByIndex(h.getDataSetIndex());
        return set == null ? null : set.getEntryForXIndex(h.getXIndex());
    }

    /** Lowest and highest values of the sets on this axis between the x indices; null without any. */
    public float[] getYMinMax(YAxis.AxisDependency axis, int from, int to) {
        float[] r = null;
        for (int i = 0; i < mDataSets.size(); i++) {
            DataSet<?> set = getDataSetByIndex(i);
            float[] m = set.mAxisDependency == axis ? set.getYMinMax(from, to) : null;
            if (m != null) {
                r = r == null ? m : new float[]{Math.min(r[0], m[0]), Math.max(r[1], m[1])};
            }
        }
        return r;
    }
}
