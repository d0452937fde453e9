/*
 * A grid cell of the month calendar: a year, month and day, with a flag for whether the cell
 * belongs to the page's own month. The calendar fragments compare cells by date alone through
 * isSameDay.
 */
package com.lanralio.simulatestocks.mycalendar;

/**
 * 日历中的一天
 */
public class CalendarDate {
    /** 是否属于所在页的月份(页首页尾补齐的上月、下月日期为false) */
    private boolean isInThisMonth;
    private Solar solar;

    public CalendarDate(int year, int month, int day, boolean isInThisMonth) {
        this.solar = new Solar(year, month, day);
        this.isInThisMonth = isInThisMonth;
    }

    public Solar getSolar() {
        return solar;
    }

    public boolean isInThisMonth() {
        return isInThisMonth;
    }

    /** 是否同一天 */
    public boolean isSameDay(CalendarDate other) {
        // Only year, month and day are compared; isInThisMonth is ignored, so a padding cell for
        // 29 February equals the real 29 February. There is no equals override, so list lookups
        // must go through this method.
        return other != null && solar.solarYear == other.solar.solarYear
                && solar.solarMonth == other.solar.solarMonth
                && solar.solarDay == other.solar.solarDay;
    }

    /**
     * 公历日期，月份从1开始
     */
    public static class Solar {
        public int solarYear;
        public int solarMonth;
        public int solarDay;

        public Solar(int solarYear, int solarMonth, int solarDay) {
            this.solarYear = solarYear;
            this.solarMonth = solarMonth;
            this.solarDay = solarDay;
        }
    }
}
