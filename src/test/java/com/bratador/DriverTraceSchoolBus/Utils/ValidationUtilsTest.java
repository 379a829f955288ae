/*
 * Fixes which strings ValidationUtils.isValidStringForNumber accepts: whole numbers, with an
 * optional minus sign, that fit in an int. It rejects null, empty text, letters, decimals, a
 * leading space and 3000000000, which is above Integer.MAX_VALUE (2147483647).
 */
package com.bratador.DriverTraceSchoolBus.Utils;

import com.bratador.DriverTraceSchoolBus.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The check the sync puts stored trip and route ids through before it sends them. */
public class ValidationUtilsTest extends AppTestBase {

    @Test
    public void onlyWholeNumbersThatFitAnIntAreValidIds() {
        assertTrue(ValidationUtils.isValidStringForNumber("42"));
        assertTrue(ValidationUtils.isValidStringForNumber("-7"));
        assertFalse(ValidationUtils.isValidStringForNumber(null));
        assertFalse(ValidationUtils.isValidStringForNumber(""));
        assertFalse(ValidationUtils.isValidStringForNumber("NA"));
        assertFalse(ValidationUtils.isValidStringForNumber("12.5"));
        assertFalse(ValidationUtils.isValidStringForNumber(" 12"));
        assertFalse(ValidationUtils.isValidStringForNumber("3000000000"));
    }
}
