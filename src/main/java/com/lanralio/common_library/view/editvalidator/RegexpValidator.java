/*
 * Compiles the expression once when constructed; an invalid regex throws PatternSyntaxException at
 * that point.
 */
package com.lanralio.common_library.view.editvalidator;

import java.util.regex.Pattern;

public class RegexpValidator extends PatternValidator {

    public RegexpValidator(String message, String _regexp) {
        super(message, Pattern.compile(_regexp));
    }
}
