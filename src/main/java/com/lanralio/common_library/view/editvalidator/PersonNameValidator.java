/*
 * Same as the full-name rule but without spaces, so only a single word passes.
 */
package com.lanralio.common_library.view.editvalidator;

public class PersonNameValidator extends RegexpValidator {

    public PersonNameValidator(String message) {
        super(message, "[\\p{L}-]+");
    }
}
