/*
 * Accepts every input, so it is built with a null error message.
 */
package com.lanralio.common_library.view.editvalidator;

import android.widget.EditText;

public class DummyValidator extends Validator {

    public DummyValidator() {
        super(null);
    }

    @Override
    public boolean isValid(EditText et) {
        return true;
    }
}
