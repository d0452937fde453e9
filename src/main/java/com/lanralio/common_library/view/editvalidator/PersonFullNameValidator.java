/*
 * Accepts letters in any script, hyphens and spaces, so multi-word names pass.
 */
package com.lanralio.common_library.view.editvalidator;

public class PersonFullNameValidator extends RegexpValidator {

    public PersonFullNameValidator(String message) {
        super(message, "[\\p{L}- ]+");
    }
}
