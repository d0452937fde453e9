package com.lanralio.common_library.util;

import java.math.BigDecimal;

public class ConvertUtil {

    /**
     * A byte count as text: under 1KB as bytes with one decimal ("0.0B", "512.0B"), above that in
     * KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB".
     */
    public static String getSizeStr(long size) {
        double kb = size / 1024d;
        if (kb < 1) {
            return (double) size + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return twoDecimals(kb) + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return twoDecimals(mb) + "MB";
        }
        return twoDecimals(gb) + "GB";
    }

    private static String twoDecimals(double value) {
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
