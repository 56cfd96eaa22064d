package com.dallavan.hospital.nhfe.model.healthtools;

/**
 * 产检时间表中的一次产检
 */
public class PregnantTimeVo {
    public String num; // 第几次
    public String week; // 孕周
    public String time; // 日期
    public String info; // 检查内容
}
