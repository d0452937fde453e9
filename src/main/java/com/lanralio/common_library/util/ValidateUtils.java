package com.lanralio.common_library.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Checks of user input; each returns true when the input is valid.
 */
public class ValidateUtils {

    /** Mainland mobile numbers: 11 digits starting with 13-19. */
    private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    /** The special characters allowed besides letters and digits: ASCII punctuation. */
    private static final Pattern SPECIAL_CHARACTERS = Pattern.compile("\\p{Punct}+");

    public static boolean mobileValidator(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /** A valid Chinese identity card number, see {@link IDCardUtils#validateCard(String)}. */
    public static boolean identityValidator(String idCard) {
        return IDCardUtils.validateCard(idCard);
    }

    /** True when every character is an allowed special character (ASCII punctuation). */
    public static boolean spercialCharactValidator(String text) {
        return text != null && SPECIAL_CHARACTERS.matcher(text).matches();
    }

    /**
     * Index of the first character that is neither a letter, a digit nor an allowed special
     * character; the last index when every character is allowed.
     */
    public static int pswCheckIndex(String data) {
        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);
            if (!((c >= 48 && c <= 57) || (c >= 65 && c <= 90) || (c >= 97 && c <= 122)
                    || spercialCharactValidator(String.valueOf(c)))) {
                return i;
            }
        }
        return data.length() - 1;
    }

    public static boolean webUrlValidate(String url) {
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }
}
