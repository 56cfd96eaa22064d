/*
 * getAge counts whole years: a birth date thirty years before tomorrow still gives 29, one thirty
 * years before today gives 30.
 */
package com.dallavan.hospital.nhfe.util;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;

public class DateUtilTest {
    @Test
    public void anAgeCountsABirthdayOnlyOnceItHasCome() {
        LocalDate today = LocalDate.now();
        assertEquals(29, DateUtil.getAge(DateUtil.getUtcTimeByStr(today.plusDays(1).minusYears(30).toString())));
        assertEquals(30, DateUtil.getAge(DateUtil.getUtcTimeByStr(today.minusYears(30).toString())));
    }
}
