/*
 * Passes the field's full, untrimmed text to IDCardUtils.validateCard and returns that result
 * unchanged, so surrounding spaces are not removed.
 */
package com.lanralio.common_library.view.editvalidator;

import android.widget.EditText;

import com.lanralio.common_library.util.IDCardUtils;

public class IdentityCardValidator extends Validator {

    public IdentityCardValidator(String _customErrorMessage) {
        super(_customErrorMessage);
    }

    @Override
    public boolean isValid(EditText et) {
    	
    	return IDCardUtils.validateCard(et.getText().toString());
    }
}
