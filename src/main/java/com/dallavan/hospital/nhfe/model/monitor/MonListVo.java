/*
 * Counts one year's monitoring records by month, together with the target values and the years
 * that have records.
 */
package com.dallavan.hospital.nhfe.model.monitor;

import java.util.ArrayList;

/**
 * 某一年的监测记录按月统计 (auth/healthmonitor/listByYear)
 */
public class MonListVo {
    public ArrayList<MonListMonthVo> yearlist; // 各月统计
    public MonTarget target; // 监测目标值
    public ArrayList<Integer> year; // 有记录的年份
}
