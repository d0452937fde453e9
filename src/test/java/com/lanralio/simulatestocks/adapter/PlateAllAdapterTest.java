/*
 * Checks that QuotatHotAdapter writes plate rates with a percent sign and colours each rate by its
 * sign, green below zero and red above. It uses two plates whose rates have opposite signs. The
 * second getView hands back the first cell as convertView, so the checks on the same TextView
 * objects show that a reused cell is rewritten and recoloured.
 */
package com.lanralio.simulatestocks.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanralio.simulatestocks.R;
import com.lanralio.simulatestocks.entity.PlateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlateAllAdapterTest {

    /**
     * The plate and lead-stock names are fixed, so only the two rate strings differ between rows.
     */
    private static PlateInfo plate(String rate, String stockRate) {
        PlateInfo info = new PlateInfo();
        info.setPlateName("玻璃行业");
        info.setMarkStockName("耀皮玻璃");
        info.setPlateRate(rate);
        info.setStockRate(stockRate);
        return info;
    }

    /** 热门板块：跌为绿、涨为红，带 %；复用的格子按新数据重新着色。 */
    @Test
    public void hotPlateRatesColouredByRiseOrFall() {
        Context ctx = RuntimeEnvironment.getApplication();
        ArrayList<PlateInfo> list = new ArrayList<>();
        list.add(plate("-0.34", "5.86"));
        list.add(plate("1.20", "-2.00"));
        QuotatHotAdapter adapter = new QuotatHotAdapter(ctx, null, list);
        FrameLayout parent = new FrameLayout(ctx);
        // The colours are read from resources, so the test follows text_red and green as they are
        // defined.
        int red = ctx.getResources().getColor(R.color.text_red);
        int green = ctx.getResources().getColor(R.color.green);

        View cell = adapter.getView(0, null, parent);
        TextView rate = cell.findViewById(R.id.tv_plate_rate);
        TextView stockRate = cell.findViewById(R.id.tv_stock_rate);
        assertEquals("-0.34%", rate.getText().toString());
        assertEquals(green, rate.getCurrentTextColor());
        assertEquals(red, stockRate.getCurrentTextColor());

        // rate and stockRate still point into the first cell. They show row 1's values only
        // because the adapter reuses that cell.
        cell = adapter.getView(1, cell, parent);
        assertEquals("1.20%", rate.getText().toString());
        assertEquals(red, rate.getCurrentTextColor());
        assertEquals(green, stockRate.getCurrentTextColor());
        assertEquals("耀皮玻璃", ((TextView) cell.findViewById(R.id.tv_mark_stock)).getText().toString());
    }
}
