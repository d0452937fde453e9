/*
 * Static helpers for Android strings: null-tolerant defaults, number parsing that falls back to a
 * value instead of throwing, DecimalFormat formatting, and ASCII/CJK character tests. Failures in
 * the parse helpers are swallowed, so callers must check the returned value rather than catch
 * exceptions. formatValue(String, String) builds on strToFloat. The has* and isChineseStr scans
 * build on the per-char tests isUperCase, isLowerCase, isNumber(char) and isChinese.
 */
package com.lanralio.common_library.util;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class StringUtils {
	
	/**
	 * Returns the empty string for every input; keyWord is never read.
	 */
	public static String startWithNum(String keyWord) {
		return "";
	}

	 /**
	  * Null, "" and the literal text "null" in any case (e.g. "NULL" or "Null") are all treated as
	  * missing and mapped to "".
	  */
	 public static String dealNullStr(String source) {

	        if (TextUtils.isEmpty(source) || "null".equalsIgnoreCase(source)) {
	            return "";
	        }
	        return source;
	 }
	 /**
	  * Same missing-value rule as the one-argument version, but returns defult instead of "", so
	  * defult may itself be null.
	  */
	 public static String dealNullStr(String source,String defult) {

	        if (TextUtils.isEmpty(source) || "null".equalsIgnoreCase(source)) {
	            return defult;
	        }
	        return source;
	    }


     /**
      * Parses through strToFloat, so unparseable text is formatted as -1; e.g. "abc" with "0.00"
      * gives "-1.00". Going through float can also round long decimal strings before formatting.
      */
     public static String formatValue(String source,String formatStr) {
    	 
    		DecimalFormat df = new DecimalFormat(formatStr);
    		return df.format(strToFloat(source));
	 }
    public static String formatValue(float source,String formatStr) {
   	 
		DecimalFormat df = new DecimalFormat(formatStr);
		return df.format(source);
	 }
    public static String formatValue(double source,String formatStr) {

		DecimalFormat df = new DecimalFormat(formatStr);
		return df.format(source);
	 }
    
	 /**
	  * Only chars 48 to 57 ('0' to '9') pass, so a sign, decimal point or space gives false. Null
	  * and "" also give false.
	  */
	 public static boolean isNumber(String str) {  
	      boolean result = false;  
	      if (!TextUtils.isEmpty(str)) {  
	          for (int i = 0; i < str.length(); i++) {  
	              if (str.charAt(i) > 57 || str.charAt(i) < 48) {  
	                  return false;  
	              }  
	          }  
	          result = true;  
	      }  
	      return result;  
	  }  

	 /**
	  * Any parse failure, including null or "12a", returns -1, which cannot be told apart from a
	  * real input of "-1".
	  */
	 public static int strToInt(String str) {

	        int target = -1;

	        try {

	            target = Integer.parseInt(str);

	        } catch (Exception e) {

	        }

	        return target;

	    }



	    /**
	     * Same -1 fallback as strToInt, so an input of "x" and an input of "-1" both give -1.0f.
	     */
	    public static float strToFloat(String str) {

	        float target = -1;

	        try {

	            target = Float.parseFloat(str);

	        } catch (Exception e) {

	        }

	        return target;

	    }

	    /**
	     * The caller's default survives any failure; e.g. parseInt("12a", 0) prints the stack
	     * trace and returns 0.
	     */
	    public static int parseInt(String v, int defaultV) {

	        int result = defaultV;

	        try {

	            try {

	                result = Integer.parseInt(v);

	            } catch (Exception e) {

	                e.printStackTrace();

	            }

	        } catch (Throwable ignored) {

	        }

	        return result;

	    }

	    public static long parseLong(String v, long defaultV) {

	        long result = defaultV;

	        try {

	            try {

	                result = Long.parseLong(v);

	            } catch (Exception e) {

	                e.printStackTrace();

	            }

	        } catch (Throwable ignored) {

	        }

	        return result;

	    }

	    public static float parseFloat(String v, float defaultV) {

	        float result = defaultV;

	        try {

	            try {

	                result = Float.parseFloat(v);

	            } catch (Exception e) {

	                e.printStackTrace();

	            }

	        } catch (Throwable ignored) {

	        }

	        return result;

	    }



	    /**
	     * Returns true when every char passes isChinese. An empty string also gives true, because
	     * the loop never runs, and null throws from toCharArray.
	     */
	    public static boolean isChineseStr(String str) {

	        boolean status = true;

	        char c[] = str.toCharArray();

	        for (int i = 0; i < c.length; i++) {

	            status = isChinese(c[i]);

	            if (!status) {

	                break;

	            }

	        }

	        return status;

	    }

	    /**
	     * ASCII 'A' to 'Z' only (65 to 90); accented capitals give false.
	     */
	    public static boolean isUperCase(char a) {

	        int v = (int) a;

	        return (v >= 65 && v <= 90);

	    }

	    /**
	     * ASCII 'a' to 'z' only (97 to 122).
	     */
	    public static boolean isLowerCase(char a) {

	        int v = (int) a;

	        return (v >= 97 && v <= 122);

	    }

	    /**
	     * ASCII '0' to '9' only (48 to 57).
	     */
	    public static boolean isNumber(char a) {

	        int v = (int) a;

	        return (v >= 48 && v<=57);

	    }



	    // CJK ideographs plus CJK, general and full-width punctuation
	    public static  boolean isChinese(char a) {

	        // The block list also takes in chars that are not Chinese, such as curly quotes from
	        // General Punctuation and full-width Latin letters, so these count as "Chinese" too.
	        Character.UnicodeBlock block = Character.UnicodeBlock.of(a);

	        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
	                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
	                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
	                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
	                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
	                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;

	    }

	   
	    /**
	     * Only the first char is tested, with the ASCII rule; e.g. "Abc" gives true, "abc" and ""
	     * give false.
	     */
	    public static boolean isFirstUperCase(String s) {

	        boolean status = false;

	        if (!TextUtils.isEmpty(s)) {

	        char[] source = s.toCharArray();

	        if (isUperCase(source[0]))

	            status = true;

	        }

	        return status;

	    }



	   

	    /**
	     * Stops at the first ASCII letter of either case; letters outside A to Z and a to z do not
	     * count.
	     */
	    public static boolean hasCharCase(String s) {

	        boolean status = false;

	        if (!TextUtils.isEmpty(s)) {

	            char[] source = s.toCharArray();

	            for (char c : source) {

	                if (isUperCase(c) || isLowerCase(c)) {

	                    status = true;

	                    break;

	                }

	            }

	        }

	        return status;

	    }

	    /**
	     * Stops at the first ASCII digit; null and "" give false.
	     */
	    public static boolean hasNumber(String s) {

	        boolean status = false;

	        if (!TextUtils.isEmpty(s)) {

	            char[] source = s.toCharArray();

	            for (char c : source) {

	                if (isNumber(c)) {

	                    status = true;

	                    break;

	                }

	            }

	        }

	        return status;

	    }
	    /**
	     * Uses the broad isChinese rule, so a string holding only a curly quote still gives true.
	     */
	    public static boolean hasChinese(String s) {

	        boolean status = false;

	        if (!TextUtils.isEmpty(s)) {

	            char[] source = s.toCharArray();

	            for (char c : source) {

	                if (isChinese(c)) {

	                    status = true;

	                    break;

	                }

	            }

	        }

	        return status;

	    }
	
	

}
