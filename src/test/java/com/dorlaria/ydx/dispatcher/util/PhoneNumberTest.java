/*
 * Checks which inputs BusinessLogicUtil.isPhone accepts as a mobile number.
 */
package com.dorlaria.ydx.dispatcher.util;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The number check the login and register dialogs make before they ask the server. */
public class PhoneNumberTest {

    @Test
    public void aMobileNumberHasElevenDigitsFrom13To19() {
        assertTrue(BusinessLogicUtil.isPhone("13800000001"));
        assertTrue(BusinessLogicUtil.isPhone("19912345678"));
        // A second digit of 2 fails the check.
        assertFalse(BusinessLogicUtil.isPhone("12800000001"));
        assertFalse(BusinessLogicUtil.isPhone("1380000000"));
        // Ten and twelve digits both fail, so the length must be exactly eleven.
        assertFalse(BusinessLogicUtil.isPhone("138000000012"));
        assertFalse(BusinessLogicUtil.isPhone("1380000000a"));
        assertFalse(BusinessLogicUtil.isPhone(""));
        // Empty and null inputs return false instead of throwing.
        assertFalse(BusinessLogicUtil.isPhone(null));
    }
}
