package com.lanralio.common_library.util;

import java.util.Calendar;

/**
 * Checks numbers of the Chinese resident identity card: the 18-digit form (region, birth date,
 * sequence and a check digit by ISO 7064 MOD 11-2) and the old 15-digit form (region, birth date
 * as yyMMdd in the 1900s, sequence).
 */
public class IDCardUtils {

    /** Weights of the first 17 digits in the check-digit sum. */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** Check digit for each value of (sum % 11). */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    /** The two-digit codes of the provinces, regions and municipalities. */
    private static final String PROVINCE_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,"
            + "42,43,44,45,46,50,51,52,53,54,61,62,63,64,65,71,81,82,";

    /**
     * True for a valid 18-digit number (last character a digit or X/x matching the check digit)
     * or 15-digit number. The text is taken as it is: spaces make it invalid.
     */
    public static boolean validateCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (idCard.length() == 18) {
            return validate18(idCard);
        }
        if (idCard.length() == 15) {
            return isDigits(idCard, 15) && validRegion(idCard)
                    && validDate("19" + idCard.substring(6, 12));
        }
        return false;
    }

    private static boolean validate18(String idCard) {
        if (!isDigits(idCard, 17) || !validRegion(idCard) || !validDate(idCard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
    }

    private static boolean isDigits(String s, int count) {
        for (int i = 0; i < count; i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    private static boolean validRegion(String idCard) {
        return PROVINCE_CODES.contains("," + idCard.substring(0, 2) + ",");
    }

    /** yyyyMMdd: a real calendar day from 1900 up to today. */
    private static boolean validDate(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar calendar = Calendar.getInstance();
        Calendar today = (Calendar) calendar.clone();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        if (day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return !calendar.after(today);
    }
}
