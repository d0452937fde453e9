/*
 * Fails when the text is empty or only whitespace, since getTrimmedLength ignores leading and
 * trailing spaces.
 */
package com.lanralio.common_library.view.editvalidator;

import android.text.TextUtils;
import android.widget.EditText;

public class EmptyValidator extends Validator {

    public EmptyValidator(String message) {
        super(message);
    }

    @Override
    public boolean isValid(EditText et) {
        return TextUtils.getTrimmedLength(et.getText()) > 0;
    }
}
