package com.lanralio.simulatestocks.mychartview;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.lanralio.simulatestocks.R;

import java.text.DecimalFormat;

/**
 * 分时图左侧标记：贴着左边缘显示高亮点的价格
 */
public class MGLeftMarkerView extends MarkerView {

    private final TextView markerTv;

    /**
     * The layout must hold a TextView marker_tv (layout_chart_markerview).
     */
    public MGLeftMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        markerTv = (TextView) findViewById(R.id.marker_tv);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        markerTv.setText(new DecimalFormat("#0.00").format(e.getVal()));
    }

    /**
     * TimeLineChart passes the left edge of the plot, so the marker starts there.
     */
    @Override
    public int getXOffset(float xpos) {
        return 0;
    }

    /**
     * Centred on the highlighted price.
     */
    @Override
    public int getYOffset(float ypos) {
        return -getHeight() / 2;
    }
}
