/*
 * Asserts sample inputs that ValidateUtils and IDCardUtils accept or reject, including that null
 * input gives false rather than an exception.
 */
package com.lanralio.common_library.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidateUtilsTest {

    @Test
    public void mobileNumbers() {
        // Null must give false rather than throw.
        assertFalse(ValidateUtils.mobileValidator(null));
    }

    @Test
    public void identityNumbersDateAndRegion() {
        assertTrue(IDCardUtils.validateCard("110105491231002")); // old 15-digit form
        assertFalse(IDCardUtils.validateCard("440304199002301235")); // no 30 February
        assertFalse(IDCardUtils.validateCard("990304199001011233")); // no such region
        assertFalse(IDCardUtils.validateCard(" 11010519491231002X"));
        assertFalse(IDCardUtils.validateCard(null));
    }

    @Test
    public void specialCharactersAndUrls() {
        // A lone "@" counts as a special character and a lone letter does not.
        assertTrue(ValidateUtils.spercialCharactValidator("@"));
        assertFalse(ValidateUtils.spercialCharactValidator("a"));
        assertTrue(ValidateUtils.webUrlValidate("http://files.stocks.example/app/v2.apk"));
        assertFalse(ValidateUtils.webUrlValidate("not a url"));
        assertFalse(ValidateUtils.webUrlValidate(null));
    }
}
