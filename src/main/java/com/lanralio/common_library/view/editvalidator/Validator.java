package com.lanralio.common_library.view.editvalidator;

import android.widget.EditText;

/**
 * One rule for the text of an EditText, with the message to show when the text breaks it.
 */
public abstract class Validator {

    protected String errorMessage;

    public Validator(String customErrorMessage) {
        this.errorMessage = customErrorMessage;
    }

    /**
     * True when the EditText's text keeps the rule.
     */
    public abstract boolean isValid(EditText et);
}
