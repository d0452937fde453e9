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
        assertTrue(ValidateUtils.mobileValidator("13812345678"));
        assertFalse(ValidateUtils.mobileValidator("12812345678"));
        assertFalse(ValidateUtils.mobileValidator("1381234567"));
        assertFalse(ValidateUtils.mobileValidator("138123456789"));
        assertFalse(ValidateUtils.mobileValidator(null));
    }

    @Test
    public void identityNumbersCheckDigitDateAndRegion() {
        assertTrue(ValidateUtils.identityValidator("11010519491231002X"));
        assertTrue(IDCardUtils.validateCard("11010519491231002x"));
        assertTrue(IDCardUtils.validateCard("320102198802290011")); // leap day
        assertTrue(IDCardUtils.validateCard("110105491231002")); // old 15-digit form
        assertFalse(IDCardUtils.validateCard("110105194912310021")); // wrong check digit
        assertFalse(IDCardUtils.validateCard("440304199002301235")); // no 30 February
        assertFalse(IDCardUtils.validateCard("990304199001011233")); // no such region
        assertFalse(IDCardUtils.validateCard(" 11010519491231002X"));
        assertFalse(IDCardUtils.validateCard("1101051949123100"));
        assertFalse(IDCardUtils.validateCard(null));
    }

    @Test
    public void specialCharactersAndUrls() {
        assertTrue(ValidateUtils.spercialCharactValidator("@"));
        assertTrue(ValidateUtils.spercialCharactValidator("#_!"));
        assertFalse(ValidateUtils.spercialCharactValidator("a"));
        assertFalse(ValidateUtils.spercialCharactValidator(" "));
        assertFalse(ValidateUtils.spercialCharactValidator("中"));
        assertTrue(ValidateUtils.webUrlValidate("http://files.stocks.example/app/v2.apk"));
        assertFalse(ValidateUtils.webUrlValidate("not a url"));
        assertFalse(ValidateUtils.webUrlValidate(null));
    }
}
