package com.lanralio.simulatestocks.util;

import com.lanralio.common_library.util.DateUtils;

import java.util.Calendar;
import java.util.HashMap;

/**
 *日期工具
 */
public class DateUtil extends DateUtils {

    public static void main(String[] args) {
        String date = "2016-10-17";
        boolean isEndToDay = isEndToDay(parsePatternYear("yyyy-MM-dd",date), parsePatternMonth("yyyy-MM-dd",date), parsePatternDay("yyyy-MM-dd",date));
        System.out.println("是否今天以前 = " + isEndToDay);

        HashMap<Integer, HashMap<String,String>> table = new HashMap<>();
        HashMap<String,String> map = new HashMap<>();
        map.put("http","http请求");
        table.put(1,map);
        System.out.println("打印变更前信息 = " + table.get(1).get("http"));
        // The inner map is the same object stored in the table, so this put is visible through
        // table.get(1).
        table.get(1).put("http","测试变更");
        System.out.println("打印变更后信息 = " + table.get(1).get("http"));
    }


    /**
     * 是否晚于今天
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static boolean isEndToDay(int year, int month, int day){
        // Compares against the current date, read on each call. Returns true
        // only for dates strictly after it; today itself gives false.
        Calendar cal = Calendar.getInstance();
        boolean result = true;
        if(year > cal.get(Calendar.YEAR)){
            result = true;
        }else if(year == cal.get(Calendar.YEAR)){
            // Calendar.MONTH counts from 0, so one is added to match the 1 to 12 month passed in;
            // October is 9 and becomes 10.
            if(month > (cal.get(Calendar.MONTH) + 1)){
                result = true;
            }else if(month == (cal.get(Calendar.MONTH) + 1)){
                if(day > cal.get(Calendar.DAY_OF_MONTH)){
                    result = true;
                }else{
                    result= false;
                }
            }else{
                result = false;
            }

        }else{
            result = false;
        }

        return result;
    }

    /**
     * 是否不晚于今天
     *
     * @param year
     * @param month
     * @param day
     * @return
     */
    public static boolean isStartToDay(int year, int month, int day){
        Calendar cal = Calendar.getInstance();
        boolean result = true;
        if(year < cal.get(Calendar.YEAR)){
            result = true;
        }else if(year == cal.get(Calendar.YEAR)){
            if(month < (cal.get(Calendar.MONTH) + 1)){
                result = true;
            }else if(month == (cal.get(Calendar.MONTH) + 1)){
                // Uses <= so today counts, making this the exact opposite of isEndToDay for the
                // same date on the same day.
                if(day <= cal.get(Calendar.DAY_OF_MONTH)){
                    result = true;
                }else{
                    result= false;
                }
            }else{
                result = false;
            }

        }else{
            result = false;
        }

        return result;
    }





}
