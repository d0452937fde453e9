/*
 * Checks an EditText's text against a regular expression with matches(), so the whole text must
 * fit: for \d+, "12a" fails.
 */
package com.lanralio.common_library.view.editvalidator;

import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * Valid when the whole text matches the pattern.
 */
public class PatternValidator extends Validator {

    private Pattern pattern;

    public PatternValidator(String _customErrorMessage, Pattern _pattern) {
        super(_customErrorMessage);
        pattern = _pattern;
    }

    @Override
    public boolean isValid(EditText et) {
        return pattern.matcher(et.getText()).matches();
    }
}
