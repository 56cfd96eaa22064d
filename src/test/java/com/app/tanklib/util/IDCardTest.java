/*
 * Checks IDCard on one 18-digit number and one 15-digit number. IDCardValidate returns an empty
 * string for a valid number and a non-empty message for an invalid one. getBirthDay returns the
 * birth date as yyyy-MM-dd for both lengths.
 */
package com.app.tanklib.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

public class IDCardTest {
    @Test
    public void validNumbersPassAndGiveTheirBirthday() {
        assertEquals("", IDCard.IDCardValidate("330106198503122533"));
        // In the 15-digit form the date digits are 850312, with no century, yet getBirthDay below
        // still gives 1985-03-12, the same as the 18-digit form.
        assertEquals("", IDCard.IDCardValidate("330106850312253"));
        assertEquals("1985-03-12", IDCard.getBirthDay("330106198503122533"));
        assertEquals("1985-03-12", IDCard.getBirthDay("330106850312253"));
    }

    @Test
    public void wrongCheckDigitDateRegionOrLengthFail() {
        // Each number differs from the valid one above in one way: the last check digit, an
        // impossible date (February 30), a different leading region part, and one digit fewer
        // (17).
        assertNotEquals("", IDCard.IDCardValidate("330106198503122534"));
        assertNotEquals("", IDCard.IDCardValidate("330106198502302533"));
        assertNotEquals("", IDCard.IDCardValidate("990106198503122533"));
        assertNotEquals("", IDCard.IDCardValidate("33010619850312253"));
    }
}
