package com.lanralio.simulatestocks.mycalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.List;

public class CalendarViewFragmentTest {

    private static String ymd(CalendarDate d) {
        return d.getSolar().solarYear + "-" + d.getSolar().solarMonth + "-" + d.getSolar().solarDay;
    }

    /** 月份页：闰年二月 29 天，1 日落在正确的星期格，前后用上月、下月补满 42 格；翻页跨年。 */
    @Test
    public void monthGridAndPaging() {
        assertEquals(28, CalendarViewFragment.getMonthDays(2023, 2));
        // 2024-02-01 is a Thursday: four days of January come first.
        List<CalendarDate> feb = CalendarViewFragment.getMonthDates(2024, 2);
        assertEquals(42, feb.size());
        assertEquals("2024-1-28", ymd(feb.get(0)));
        assertFalse(feb.get(3).isInThisMonth());
        assertEquals("2024-2-1", ymd(feb.get(4)));
        assertEquals("2024-2-29", ymd(feb.get(32)));
        assertEquals("2024-3-1", ymd(feb.get(33)));
        // December runs into January of the next year.
        assertEquals("2027-1-1", ymd(CalendarViewFragment.getMonthDates(2026, 12).get(33)));

        assertArrayEquals(new int[]{2027, 1}, CalendarViewPagerFragment.getYearMonth(2026, 12, 1));
        assertArrayEquals(new int[]{2024, 11}, CalendarViewPagerFragment.getYearMonth(2026, 3, -16));
    }
}
