package com.dallavan.hospital.nhfe.util;

import org.junit.Test;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;

public class DateUtilTest {
    @Test
    public void anAgeCountsABirthdayOnlyOnceItHasCome() {
        LocalDate today = LocalDate.now();
        LocalDate tomorrow30YearsAgo = today.plusDays(1).minusYears(30);
        LocalDate today30YearsAgo = today.minusYears(30);
        assertEquals(Period.between(tomorrow30YearsAgo, today).getYears(),
                DateUtil.getAge(DateUtil.getUtcTimeByStr(tomorrow30YearsAgo.toString())));
        assertEquals(30, DateUtil.getAge(DateUtil.getUtcTimeByStr(today30YearsAgo.toString())));
    }
}
