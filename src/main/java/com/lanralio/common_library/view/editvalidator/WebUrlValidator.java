/*
 * Checks input against Android's WEB_URL pattern; below FROYO, where Patterns is unavailable, ".*"
 * is used, so any input passes.
 */
package com.lanralio.common_library.view.editvalidator;

import android.os.Build;
import android.util.Patterns;

import java.util.regex.Pattern;

public class WebUrlValidator extends PatternValidator {

    public WebUrlValidator(String _customErrorMessage) {
        super(_customErrorMessage,
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ?
            Patterns.WEB_URL : Pattern.compile(".*"));
    }

}
