/*
 * Hosts CalendarViewPagerFragment in a minimal FragmentActivity that supplies the lay_prev and
 * lay_next views and records every page and date callback as a string in events. The test checks
 * three things. Opening reports today's month and then today's day. A tap on the 15th reports that
 * day, and a tap on cell 0 adds nothing. lay_next turns the pager to the month getYearMonth
 * computes.
 */
package com.lanralio.simulatestocks.mycalendar;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanralio.simulatestocks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarViewPagerFragmentTest {

    /** Stands in for CombSecondActivity: month buttons, a container and the listeners. */
    public static class Host extends FragmentActivity implements CalendarViewPagerFragment.OnPageChangeListener,
            CalendarViewFragment.OnDateClickListener, CalendarViewFragment.OnDateCancelListener {
        /**
         * Callbacks append here in the order they fire, and the test reads them by index.
         */
        final List<String> events = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            RelativeLayout prev = new RelativeLayout(this);
            prev.setId(R.id.lay_prev);
            RelativeLayout next = new RelativeLayout(this);
            next.setId(R.id.lay_next);
            FrameLayout content = new FrameLayout(this);
            // Gives the fragment container its own id, distinct from the window's
            // android.R.id.content frame, for the replace transaction to target.
            content.setId(android.R.id.content + 1);
            root.addView(prev);
            root.addView(next);
            root.addView(content);
            setContentView(root);
            getSupportFragmentManager().beginTransaction()
                    .replace(content.getId(), CalendarViewPagerFragment.newInstance(true)).commit();
        }

        public void onPageChange(int year, int month) {
            events.add("page " + year + "-" + month);
        }

        public void onDateClick(CalendarDate d) {
            events.add("click " + d.getSolar().solarYear + "-" + d.getSolar().solarMonth + "-" + d.getSolar().solarDay);
        }

        public void onDateCancel(CalendarDate d) {
        }
    }

    /** 选开始日期：打开时回报本月和今天，点本月某天回报该天，下一月按钮翻到下月。 */
    @Test
    public void pickDayAndTurnMonth() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Runs the pending fragment commit and the callbacks it triggers before events is read.
        ShadowLooper.idleMainLooper();
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month the callbacks
        // report.
        int y = cal.get(Calendar.YEAR), m = cal.get(Calendar.MONTH) + 1;
        assertEquals("page " + y + "-" + m, host.events.get(0));
        assertEquals("click " + y + "-" + m + "-" + cal.get(Calendar.DAY_OF_MONTH), host.events.get(1));

        ViewPager pager = (ViewPager) host.findViewById(R.id.vp_calendar);
        GridView grid = null;
        // The pager keeps neighbouring months as children, so the loop keeps the grid whose cell
        // 10 belongs to the current month.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView g = (GridView) pager.getChildAt(i).findViewById(R.id.gv_calendar);
            CalendarDate first = (CalendarDate) g.getAdapter().getItem(10);
            if (first.getSolar().solarMonth == m) grid = g;
        }
        // Adds 14 to the cell index of day 1 to reach day 15; for example, if day 1 sits at index
        // 3, the 15th is index 17.
        int position = CalendarViewFragment.getFirstWeekday(y, m) + 14;// the 15th
        grid.performItemClick(null, position, position);
        assertEquals("click " + y + "-" + m + "-15", host.events.get(2));
        grid.performItemClick(null, 0, 0);// a day of the previous month is not picked
        // The cell-0 tap must add no event, so the count stays at the page report and the two day
        // clicks.
        assertEquals(3, host.events.size());

        host.findViewById(R.id.lay_next).performClick();
        ShadowLooper.idleMainLooper();
        // The expected page comes from the fragment's own helper, so the expected year and month
        // also hold when the run falls at a year end.
        int[] next = CalendarViewPagerFragment.getYearMonth(y, m, 1);
        assertEquals("page " + next[0] + "-" + next[1], host.events.get(3));
    }
}
