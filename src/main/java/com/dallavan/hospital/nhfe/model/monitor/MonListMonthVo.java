/*
 * Counts the monitoring records in one month of one year, and gives the month as plain text.
 */
package com.dallavan.hospital.nhfe.model.monitor;

import java.io.Serializable;

/**
 * 一个月的监测记录数。作为 "monthVo" 传递。
 */
public class MonListMonthVo implements Serializable {
    public int year;
    public int month; // 月份 1-12
    public int total; // 记录次数

    /**
     * 月份文字，如 "3"
     */
    public String monthStr() {
        // There is no zero padding: month 3 gives "3" and month 12 gives "12".
        return String.valueOf(month);
    }
}
