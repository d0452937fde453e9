/*
 * Date helpers that compare a year, month or day with today, split a pattern-formatted date string
 * into its parts, and shift or re-format dates. Other helpers validate "H:m(:s)" times, turn a
 * time gap into a Chinese relative label, count working days and days between dates, and find this
 * week's Monday or a month's first and last day. The main method shows the parse-then-compare
 * path: the three parsePattern calls split a string, and isAfterToday judges the parts. Working
 * days flow calcWorkDaysByString → ByDate → ByLong → getWorkDaysBylong → cacularWorkDays, which
 * relies on getNextMonday and getDaysBetween. Every method builds its own SimpleDateFormat, and
 * most parse failures are printed and turned into 0, "" or null.
 */
package com.lanralio.common_library.util;

import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {
	/**
	 * Splits "2016-10-15" into 2016, 10 and 15, then prints whether that date is today or later.
	 */
	public static void main(String[] args) {
		String date = "2016-10-15";
		boolean isAfter = isAfterToday(parsePatternYear("yyyy-MM-dd", date), parsePatternMonth("yyyy-MM-dd", date), parsePatternDay("yyyy-MM-dd", date));
		System.out.println("是否今天以后 = " + isAfter);
	}
	
	/**
	 * Captured once when the class loads. isAfterToday and isAfterThisMonth read the current date
	 * on each call, so they do not use this field.
	 */
	public static Calendar cal = Calendar.getInstance();
	
	/**
	 * 判断是否是今天或以后
	 */
	public static boolean isAfterToday(int year, int month, int week){
		// A later year gives true and an earlier year gives false. Within the same year, a later
		// month falls through with true and an earlier month gives false. Within the same month,
		// the third argument is compared with today's day of month. For example, if today is
		// 2016-10-15, (2016,10,14) is false, (2016,10,15) is true, (2016,11,1) is true and
		// (2015,12,31) is false.
		Calendar cal = Calendar.getInstance();
		boolean isAfter = true;
		if(year <= cal.get(Calendar.YEAR)){// 同一年或之前的年份
			if(year == cal.get(Calendar.YEAR)){ // 同一年
				// The month argument is 1-based while Calendar.MONTH is 0-based, so the +1 aligns
				// them.
				if(month <= (cal.get(Calendar.MONTH) + 1)){ // 同一月或之前的月份
					if(month == (cal.get(Calendar.MONTH) + 1)){ // 同一月份
						if(week < cal.get(Calendar.DAY_OF_MONTH)){
							isAfter = false;
						}else {
							return true;
						}
					}else {
						isAfter = false;
					}
				}
			}else {
				isAfter = false;
			}
		}
		return isAfter;
	}
	
	/**
	 * 判断是否是本月或以后
	 */
	public static boolean isAfterThisMonth(int year, int month){
		// A later year gives true and an earlier year gives false. In the same year, only a month
		// before the current one gives false. For example, in October 2016, (2016,10) is true and
		// (2016,9) is false.
		Calendar cal = Calendar.getInstance();
		boolean isAfter = true;
		if(year <= cal.get(Calendar.YEAR)){// 同一年或之前的年份
			if(year == cal.get(Calendar.YEAR)){ // 同一年
				if(month < (cal.get(Calendar.MONTH) + 1)){ // 之前的月份
					return false;
				}
			}else {
				isAfter = false;
			}
		}
		return isAfter;
	}
	
	/**
	 * 根据年份模式串解析出来 年份
	 */
	public static int parsePatternYear(String pattern, String date){
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat(pattern);
			// An unparseable date, a bad pattern or a null argument lands in the catch and yields
			// 0.
			Date d = sdf.parse(date);
			Calendar cl = Calendar.getInstance();
			cl.setTime(d);
			return cl.get(Calendar.YEAR);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			sdf = null;
		}
		return 0;
	}
	
	/**
	 * 根据年份模式串解析出来 月份
	 */
	public static int parsePatternMonth(String pattern, String date){
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat(pattern);
			Date d = sdf.parse(date);
			Calendar cl = Calendar.getInstance();
			cl.setTime(d);
			// The +1 turns Calendar's 0-based month into 1–12, so a returned 0 always means the
			// parse failed.
			return cl.get(Calendar.MONTH) + 1;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			sdf = null;
		}
		return 0;
	}
	
	/**
	 * 根据年份模式串解析出来 日
	 */
	public static int parsePatternDay(String pattern, String date){
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat(pattern);
			Date d = sdf.parse(date);
			Calendar cl = Calendar.getInstance();
			cl.setTime(d);
			return cl.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			sdf = null;
		}
		return 0;
	}
	
	/** 添加旧的日期天数得到新的日期 */
	public static String addDayToNewDate(String pattern, String date, int day){
		// Parses the date, adds the given number of days (a negative number moves backward) and
		// formats the result with the same pattern. Calendar carries the change across month ends,
		// so "2016-10-30" plus 3 becomes "2016-11-02". The result stays "" on any failure.
		String newDate = "";
		SimpleDateFormat sdf = null;
		try {
			sdf = new SimpleDateFormat(pattern);
			Date d = sdf.parse(date);
			Calendar cl = Calendar.getInstance();
			cl.setTime(d);
			cl.add(Calendar.DAY_OF_MONTH, day);
			d = cl.getTime();
			newDate = sdf.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			sdf = null;
		}
		return newDate;
	}
	
	
	/**
	 * 转换格式
	 */
	public static String changeDateToTPattern(String strDate, String curPatter, String targetPatter){
		String date = "";
		// An empty input or the literal text "null" skips conversion and returns "".
		if(TextUtils.isEmpty(strDate) || "null".equalsIgnoreCase(strDate));
		else {
			SimpleDateFormat curFormat = null;
			// An empty source or target pattern falls back to "yyyy-MM-dd".
			if(TextUtils.isEmpty(curPatter)) curFormat = new SimpleDateFormat("yyyy-MM-dd");
			else curFormat = new SimpleDateFormat(curPatter);
			SimpleDateFormat tarFormat = null;
			if(TextUtils.isEmpty(targetPatter)) tarFormat = new SimpleDateFormat("yyyy-MM-dd");
			else tarFormat = new SimpleDateFormat(targetPatter);
			try {
				// A parse failure leaves date as "", the same result as empty input.
				Date curDate = curFormat.parse(strDate);
				date = tarFormat.format(curDate);
			} catch (Exception e) {
			}
		}
		return date;
	}
	
	/**
	 * 校验时间
	 */
	public static boolean compareDate(String inspDate) {
		// Returns true only when the date is strictly after today and its year is not after the
		// current year. For example, if today is 2016-10-15, "2016-10-16" is true, "2016-10-15" is
		// false and "2017-01-02" is false because of the year check. Empty input, "null" or
		// unparseable text gives false.
		boolean result = false;
		if(TextUtils.isEmpty(inspDate) || "null".equalsIgnoreCase(inspDate));
		else{
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = myFormatter.parse(inspDate);
				Date currentDate = new Date(System.currentTimeMillis()); // 当前时间
				// Formatting and re-parsing now drops the time of day, so an input equal to today
				// compares as equal instead of earlier.
				currentDate = myFormatter.parse(myFormatter.format(currentDate));
				LogUtils.i("校验日期为: " + inspDate + " 系统当前时间为: " + myFormatter.format(currentDate));
				LogUtils.i("校验日期为: " + date.getTime() + " 系统当前时间为: " + currentDate.getTime());
				// Date.getYear is offset from 1900 on both sides, so the comparison still orders
				// the years correctly.
				if(date.getYear() <= currentDate.getYear() && date.getTime() > currentDate.getTime()){
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	// 查看该时间是否合法，格式为 "H:m" 或 "H:m:s"，每段 1 到 2 位数字
	public static boolean isLegalTime(String str){
		boolean result = false;
		// Eight characters is the length of "HH:mm:ss", so anything longer is rejected before
		// splitting.
		if(TextUtils.isEmpty(str) || str.length() > 8);
		else {
			String[] arr = str.split(":");
			if(arr.length == 2 || arr.length == 3){
				for (int i = 0; i < arr.length; i++) {
					// Each part must have 1 or 2 characters. For example, "9:5" passes this step
					// but "123:00" fails.
					if(arr[i].length() == 2 || arr[i].length() == 1);
					else return result;
				}
				// Hours must be 0–23 and minutes 0–59. Seconds are checked against 0–59 only when
				// a third part exists, so "24:00" and "12:60:00" are both false.
				if(isNumber(arr[0], 0, 23) && isNumber(arr[1], 0, 59) && (!(arr.length == 3) || isNumber(arr[2], 0, 59))){
					result = true;
				}else result = false;
			}
		}
		return result;
	}
	
	/** 判断字符串是否为数字 */
	public static boolean isNumber(String str) {
		// True only for a non-empty string made entirely of the characters '0' to '9'. Signs,
		// spaces and decimal points all give false.
		if (TextUtils.isEmpty(str))
			return false;
		for (int i=0; i<str.length(); i++) {
			if(str.charAt(i) > '9' || str.charAt(i) < '0')
				return false;
		}
		return true;
	}
	/** 判断字符串是否为数字,且大小是否在指定范围内 */
	public static boolean isNumber(String str, int min, int max){
		if(isNumber(str)){
			// A digit string outside the int range makes parseInt throw, whereas isLegalTime only
			// passes parts of 1 or 2 digits.
			int number = Integer.parseInt(str);
			// Both bounds are inclusive.
			if(number < min || number > max){
				return false;
			}else 
				return true;
		}else 
			return false;
	}
	
	/**
	 * 详细：对日期转换（需要注意的是SimpleDateFormat是线程不安全的）
	 * 
	 * @param date
	 * @return
	 */
	public static String formatDate(String pattern, Date date) {
		// Locale.CHINA fixes the language of any month or weekday names the pattern produces.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		return sdf.format(date);
	}
	
	/**
	 * 计算时间
	 */
	public static String getTime(long t1, long t2) {
		// The absolute difference makes the argument order irrelevant. The label is taken from the
		// largest threshold the gap strictly exceeds. For example, a 40-minute gap gives "半小时以前",
		// a 4-minute gap gives "2分钟以前", and a gap of 2 minutes or less gives "刚刚". The largest int
		// product, 172,800,000 ms, is well within the int range.
		long t = Math.abs(t2 - t1);
		String result = "刚刚";
		if (t > 1000 * 60 * 60 * 24 * 2) {
			result = "两天以前";
		} else if (t > 1000 * 60 * 60 * 24) {
			result = "一天以前";
		} else if (t > 1000 * 60 * 60 * 12) {
			result = "十二小时以前";
		} else if (t > 1000 * 60 * 60 * 8) {
			result = "八小时以前";
		} else if (t > 1000 * 60 * 60 * 4) {
			result = "四小时以前";
		} else if (t > 1000 * 60 * 60 * 2) {
			result = "两小时以前";
		} else if (t > 1000 * 60 * 60) {
			result = "一小时以前";
		} else if (t > 1000 * 60 * 30) {
			result = "半小时以前";
		} else if (t > 1000 * 60 * 15) {
			result = "15分钟以前";
		} else if (t > 1000 * 60 * 10) {
			result = "10分钟以前";
		} else if (t > 1000 * 60 * 5) {
			result = "5分钟以前";
		} else if (t > 1000 * 60 * 3) {
			result = "2分钟以前";
		} else if (t > 1000 * 60 * 2) {
			result = "1分钟以前";
		}
		return result;
	}

	/**
	 * 判断所给日期是否是今天
	 * 
	 * @param date
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static boolean isToday(Date date) {
		// 日期比较
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(date);

		Calendar cal2 = Calendar.getInstance();
		cal2.setTime(new Date());

		// The day of year and the year are both compared in the default time zone, so a match
		// means the same calendar day.
		if (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)
				&& cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) {
			return true;
		}
		return false;
	}

	/**
	 * 将时间字符串转换成 Date
	 * 
	 * @param timeStr
	 * @return
	 */
	public static Date parseDateString(String pattern, String timeStr) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		Date result = null;
		try {
			// On a parse failure, the stack trace is printed and null is returned.
			result = sdf.parse(timeStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取系统当前时间（时分秒）
	 * @param pattern  "yyyy-MM-dd HH:mm:ss"
	 * @return
	 */
	public static String getCurrentTime(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		Date d = new Date(System.currentTimeMillis());
		String strDate = format.format(d);

		return strDate;
	}

	/**
	 * 格式化时间
	 * @param strTime 待格式化的时间
	 * @param pattern 给定的格式
	 * @return
	 */
	public static String parseStrTime(String strTime, String pattern) {
		String strDate = "";
		if (TextUtils.isEmpty(strTime) || "null".equalsIgnoreCase(strTime));
		else {
			try {
				// strTime must be epoch milliseconds written in decimal. Non-numeric text is
				// caught and returns "".
				Date date = new Date(Long.parseLong(strTime));
				SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
				strDate = sdf.format(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strDate;
	}

	/**
	 * 计算给定起始日期间的工作日
	 * 
	 * @param start
	 * @param end
	 * @param pattern
	 *            "yyyy-MM-dd HH:mm:ss"
	 * @return
	 */
	public static long calcWorkDaysByString(String start, String end, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		try {
			Date sdate = sdf.parse(start);
			Date edate = sdf.parse(end);
			// A parse failure returns 0, which cannot be told apart from zero working days.
			return calcWorkDaysByDate(sdate, edate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 计算两个 Date 间的工作日
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	public static long calcWorkDaysByDate(Date start, Date end) {
		return calcWorkDaysByLong(start.getTime(), end.getTime());
	}

	/**
	 * 计算long 型数字间的工作日
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	public static long calcWorkDaysByLong(Long start, Long end) {
		return getWorkDaysBylong(start.longValue(), end.longValue());
	}

	public static long getWorkDaysBylong(long sDate, long eDate) {

		return cacularWorkDays(sDate, eDate);
	}

	/**
	 * 计算两个时间之间的工作日
	 * 
	 * @param sDate
	 *            起始时间
	 * @param eDate
	 *            结束时间
	 * @return long 工作天数（毫秒）
	 */
	public static long cacularWorkDays(long sDate, long eDate) {
		// Swapping the bounds makes the order irrelevant. The result is in milliseconds, so divide
		// by 86,400,000 to get days.
		if (sDate > eDate) {
			long x = sDate;
			sDate = eDate;
			eDate = x;
		}
		long wDays = 0;
		Calendar sD = Calendar.getInstance();
		Calendar eD = Calendar.getInstance();
		sD.setTimeInMillis(sDate);
		eD.setTimeInMillis(eDate);
		// When both instants fall in the same week of the same year, and neither is on a Sunday or
		// on DAY_OF_WEEK 7 (Saturday), the exact millisecond gap is returned, time of day
		// included.
		if (sD.get(Calendar.YEAR) == eD.get(Calendar.YEAR) && sD.get(Calendar.WEEK_OF_YEAR) == eD.get(Calendar.WEEK_OF_YEAR) && sD.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && sD.get(Calendar.DAY_OF_WEEK) != 7
				&& eD.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY && eD.get(Calendar.DAY_OF_WEEK) != 7) {
			wDays = eDate - sDate;
		} else {
			// The weekdays are captured before getNextMonday changes both calendars in place.
			int sDay = sD.get(Calendar.DAY_OF_WEEK);
			int eDay = eD.get(Calendar.DAY_OF_WEEK);
			// Both calendars jump to the following Monday, so their day distance is a multiple of
			// 7 and w counts the whole weeks between them.
			sD = getNextMonday(sD);
			eD = getNextMonday(eD);
			int mod;
			if (sDay != Calendar.SUNDAY && sDay != 7) {
				// 6 minus the day value gives the weekdays after the start that are left through
				// Friday; a weekend start contributes 0. For example, a Wednesday start (4) gives
				// 2. An end on the following Tuesday (3) subtracts 3, giving -1. Both Mondays are
				// then one week apart, so w is 1 and the result is 5 − 1 = 4 days: Thursday,
				// Friday, Monday and Tuesday.
				mod = (7 - 1 - sDay);
			} else {
				mod = 0;
			}
			if (eDay != Calendar.SUNDAY && eDay != 7) {
				mod -= 7 - 1 - eDay;
			} else {
				mod -= 0;
			}
			int s = getDaysBetween(sD, eD);
			int w = s / 7;
			// The 24L forces long arithmetic for the conversion to milliseconds. This branch
			// ignores the time of day.
			wDays = (w * 5 + mod) * 24L * 60 * 60 * 1000;
		}
		return wDays;
	}

	/**
	 * 将日历调后一周，并设为周一
	 * 
	 * @param cal
	 * @return
	 */
	private static Calendar getNextMonday(Calendar cal) {

		int dayNum = cal.get(Calendar.DAY_OF_WEEK);
		// Monday (2) adds 7, Saturday (7) adds 2, and Sunday (1) gives 8, which is reset to 1. The
		// result is always the next Monday strictly after the date. The passed Calendar itself is
		// changed and returned.
		int addnum = (9 - dayNum);
		if (addnum == 8) {
			addnum = 1;
		}
		cal.add(Calendar.DATE, addnum);
		return cal;
	}

	/**
	 * 计算两个日期之间的天数。 计算结果不包括起始日期。
	 * 
	 * @param startDate
	 *            起始日期
	 * @param endDate
	 *            结束日期
	 * @return 计算结果
	 */
	public static int getDaysBetween(Calendar startDate, Calendar endDate) {
		if (startDate.after(endDate)) {
			Calendar swap = startDate;
			startDate = endDate;
			endDate = swap;
		}
		// The day-of-year difference is corrected by adding the length of each year from the
		// start's year up to the end's year. For example, 2015-12-31 (day 365) to 2016-01-02 (day
		// 2) gives −363 + 365 = 2. The time of day is ignored.
		int days = endDate.get(Calendar.DAY_OF_YEAR) - startDate.get(Calendar.DAY_OF_YEAR);
		int y2 = endDate.get(Calendar.YEAR);
		if (startDate.get(Calendar.YEAR) != y2) {
			// Cloning leaves the caller's Calendar untouched while years are added.
			// getActualMaximum contributes 365 or 366 for each year.
			startDate = (Calendar) startDate.clone();
			do {
				days += startDate.getActualMaximum(Calendar.DAY_OF_YEAR);
				startDate.add(Calendar.YEAR, 1);
			} while (startDate.get(Calendar.YEAR) != y2);
		}
		return days;
	}

	/**
	 * 功能描述：返回日期相减后的天数（String 型）
	 * 
	 * @param startDateStr
	 *            开始日期
	 * @param endDateStr
	 *            结束日期
	 * @param pattern
	 *            时间字符串的格式
	 * @return 日期相减后的天数
	 */
	public static int daysBetween(String pattern, String startDateStr, String endDateStr) {
		long between_days = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);

			Calendar cal = Calendar.getInstance();

			cal.setTime(sdf.parse(startDateStr));
			long time1 = cal.getTimeInMillis();

			cal.setTime(sdf.parse(endDateStr));
			long time2 = cal.getTimeInMillis();

			// The millisecond gap is divided by 86,400,000 and truncated toward zero, so 36 hours
			// becomes 1. An end date before the start gives a negative number.
			between_days = (time2 - time1) / (1000 * 3600 * 24);
		} catch (ParseException e) {
			e.printStackTrace();
		} finally {
			// Because the return is inside finally, any exception thrown in the try, not just
			// ParseException, is discarded and 0 is returned.
			return Integer.parseInt(String.valueOf(between_days));
		}
	}

	/** 计算今天与本周一相差的天数 */
	private static int getMondayPlus() {
		Calendar cd = Calendar.getInstance();
		// 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
		int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
		// The week is treated as starting on Monday, so Sunday goes back 6 days, Monday stays at 0
		// and Saturday (7) goes back 5.
		if (dayOfWeek == 1) {
			return -6;
		} else {
			return 2 - dayOfWeek;
		}
	}

	/***返回当前周的星期一*/
	public static String getCurrentMonday() {
		String preMonday = "";
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(GregorianCalendar.DATE, mondayPlus);
		Date monday = currentDate.getTime();

		// The date uses the device locale's default style, so the text varies with the locale. The
		// current time of day is carried along.
		DateFormat df = DateFormat.getDateInstance();
		preMonday = df.format(monday);
		return preMonday;
	}
	/** 得到当前周的星期一的时间 */
	public static long getCurrentMondayTime() {
		long mondayTime = 0;
		int mondayPlus = getMondayPlus();
		GregorianCalendar currentDate = new GregorianCalendar();
		currentDate.add(GregorianCalendar.DATE, mondayPlus);
		Date monday = currentDate.getTime();
		// The current clock time is kept, so the result is Monday at that same time, not Monday at
		// midnight.
		mondayTime = monday.getTime();
		return mondayTime;
	}
	/** 获取指定时间的当月最小时间 */
    public static String getMinMonthDate(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        String newTime = null;
        try {
        	SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
			calendar.setTime(dateFormat.parse(date));
			// Sets the day of month to 1 and keeps the parsed time fields, so "2016-10-15" becomes
			// "2016-10-01". The result is null on a parse failure.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));   
			newTime = dateFormat.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return newTime;
    }
    
    /** 获取当前时间的当月最小时间 */
    public static long getMinMonthDateTime() {
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTime(new Date());
    	// Only the day changes, so the result is the first of this month at the current clock
    	// time.
    	calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));   
    	return calendar.getTime().getTime();
    }
    
    /** 获取指定时间的当月最大时间 */
    public static String getMaxMonthDate(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        String newTime = null;
        try {
        	SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        	calendar.setTime(dateFormat.parse(date));
        	// getActualMaximum accounts for the month's length and leap years, so "2016-02-10"
        	// becomes "2016-02-29".
        	calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));   
        	newTime = dateFormat.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return newTime;
    }
    
    /** 获取传入时间所在月份第一天的时间 */
    public static long getMinYearDateTime(String date, String pattern) {
    	Calendar calendar = Calendar.getInstance();
    	long time = 0;
        try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
			calendar.setTime(dateFormat.parse(date));
			// Sets the day of month to 1 and returns that instant in epoch milliseconds, or 0 if
			// parsing fails.
			calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			time = calendar.getTime().getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return time;
    }
}
