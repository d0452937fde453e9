/*
 * Uses TextUtils.isDigitsOnly, so "-5" and "1.5" fail, while empty text passes because there are
 * no chars to reject.
 */
package com.lanralio.common_library.view.editvalidator;

import android.text.TextUtils;
import android.widget.EditText;

public class NumericValidator extends Validator {

    public NumericValidator(String _customErrorMessage) {
        super(_customErrorMessage);
    }

    @Override
    public boolean isValid(EditText et) {
        return TextUtils.isDigitsOnly(et.getText());
    }
}
