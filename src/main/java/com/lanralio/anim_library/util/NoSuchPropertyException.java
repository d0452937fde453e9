/*
 * An unchecked exception that only passes its message to RuntimeException.
 */
package com.lanralio.anim_library.util;

public class NoSuchPropertyException extends RuntimeException {

    public NoSuchPropertyException(String s) {
        super(s);
    }
}
