/*
 * Builds a TimeLineChart whose three minute points have prices 10, 11 and 12 and a previous close
 * of 10 for each minute. It highlights the third point, draws once and checks both marker texts:
 * the left marker shows the price with two decimals and the right one shows the change from the
 * previous close as a percentage.
 */
package com.lanralio.simulatestocks.mychartview;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.TimeLineEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TimeLineChartTest {

    @Test
    public void timeLineHighlightDrawsPriceAndChangeMarkers() {
        ArrayList<TimeLineEntity> minutes = new ArrayList<TimeLineEntity>();
        ArrayList<Entry> prices = new ArrayList<Entry>();
        for (int i = 0; i < 3; i++) {
            TimeLineEntity item = new TimeLineEntity();
            item.setPrice(String.valueOf(10 + i));
            item.setPreClose("10");
            minutes.add(item);
            // Entry takes the value first and the x index second, so index i holds price 10 + i.
            prices.add(new Entry(10 + i, i));
        }
        ArrayList<ILineDataSet> sets = new ArrayList<ILineDataSet>();
        sets.add(new LineDataSet(prices, "成交价"));
        TimeLineChart chart = new TimeLineChart(RuntimeEnvironment.getApplication());
        // 242 x slots, of which only the first three carry data points.
        chart.setData(new LineData(new String[242], sets));
        MGLeftMarkerView left = new MGLeftMarkerView(RuntimeEnvironment.getApplication(), R.layout.layout_chart_markerview);
        MGRightMarkerView right = new MGRightMarkerView(RuntimeEnvironment.getApplication(), R.layout.layout_chart_markerview);
        // The minute list goes with the markers, and the right marker reads each minute's preClose
        // from it to compute the change.
        chart.setMarker(left, right, minutes);
        chart.layout(0, 0, 800, 400);

        // x index 2 in data set 0 selects the third point, price 12.
        chart.setHighlightValue(new Highlight(2, 0));
        // Marker text is set while the chart draws the highlight, so it can only be read after a
        // draw.
        chart.draw(new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888)));

        assertEquals("12.00", ((TextView) left.findViewById(R.id.marker_tv)).getText().toString());
        // (12 − 10) / 10 = 20.00%.
        assertEquals("20.00%", ((TextView) right.findViewById(R.id.marker_tv)).getText().toString());
    }
}
