/*
 * Drives a WheelView with raw touch events and checks which item it reports as selected. A drag is
 * one down, move and up sequence at a fixed x. Distances are given in rows, one row being a fifth
 * of the height measured at 300 pixels wide. The expected selections show the wheel settling on
 * the nearest row and stopping at the first and last items, both for drags and for setDefault.
 */
package com.lanralio.common_library.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /** Drags the wheel by dy pixels and releases it. */
    static void drag(WheelView wheel, float dy) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0);
        // Event times are 0, 10 and 20 ms, and the move and the up share the same y.
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 100 + dy, 0);
        MotionEvent up = MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100 + dy, 0);
        wheel.onTouchEvent(down);
        wheel.onTouchEvent(move);
        wheel.onTouchEvent(up);
    }

    /**
     * Measures with an unspecified height so the wheel picks its own height, and takes a fifth of
     * that as one row.
     */
    static float itemHeight(WheelView wheel) {
        wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.UNSPECIFIED);
        return wheel.getMeasuredHeight() / 5f;
    }

    @Test
    public void selectionFollowsDragAndStaysInList() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        // With no data, the selected text is the empty string rather than null.
        assertEquals("", wheel.getSelectedText());
        wheel.setData(new ArrayList<String>(Arrays.asList("2012", "2013", "2014", "2015", "2016")));
        wheel.setDefault(1);
        assertEquals("2013", wheel.getSelectedText());

        float h = itemHeight(wheel);
        // From index 1, a drag of 1.4 rows up ends at 2.4, which rounds to index 2, "2014".
        drag(wheel, -1.4f * h); // up by 1.4 rows: settles on the nearer row
        assertEquals("2014", wheel.getSelectedText());
        // From index 2, 1.6 rows up reaches 3.6, whose nearest row is index 4, the last item.
        drag(wheel, -1.6f * h);
        assertEquals("2016", wheel.getSelectedText());
        drag(wheel, -3 * h); // past the end
        assertEquals("2016", wheel.getSelectedText());
        // Ten rows down from index 4 would be -6; the selection stops at index 0, "2012".
        drag(wheel, 10 * h);
        assertEquals("2012", wheel.getSelectedText());
        // An index past the end selects the last item.
        wheel.setDefault(99);
        assertEquals("2016", wheel.getSelectedText());
    }
}
