/*
 * Checks several EditText validators against sample texts, each through a fresh EditText, showing
 * that the whole text must match the pattern.
 */
package com.lanralio.common_library.view.editvalidator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatternValidatorTest {

    /**
     * Builds a new EditText from the application context on each call, so no text carries over
     * between checks.
     */
    private static boolean valid(Validator validator, String text) {
        EditText et = new EditText(RuntimeEnvironment.getApplication());
        et.setText(text);
        return validator.isValid(et);
    }

    @Test
    public void wholeTextMustMatch() {
        Validator name = new PersonNameValidator("姓名格式错误");
        assertTrue(valid(name, "张三"));
        assertFalse(valid(name, "张三1")); // a partial match is not enough
        assertFalse(valid(name, "张 三"));
        assertTrue(valid(new WebUrlValidator("网址错误"), "www.example.com"));
        Validator card = new IdentityCardValidator("身份证号错误");
        assertTrue(valid(card, "11010519491231002X"));
        // Same digits as the accepted number above except the last character, which makes it
        // invalid.
        assertFalse(valid(card, "110105194912310021"));
    }
}
