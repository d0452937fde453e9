// Stand-in for the MPAndroidChart 2.x API (com.github.mikephil.charting): x labels shared by line and candle data; its data sets are the line sets, then the candle sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<Object> {

    private LineData mLineData;
    private CandleData mCandleData;

    public CombinedData(List<String> xVals) {
        super(xVals, null);
    }

    public void setData(LineData data) {
        mLineData = data;
        join();
    }

    public void setData(CandleData data) {
        mCandleData = data;
        join();
    }

    private void join() {
        mDataSets = new ArrayList<Object>();
        if (mLineData != null) {
            mDataSets.addAll(mLineData.mDataSets);
        }
        if (mCandleData != null) {
            mDataSets.addAll(mCandleData.mDataSets);
        }
    }
}
