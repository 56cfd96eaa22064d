package com.dallavan.hospital.nhfe.model;

/**
 * 活动（预约记录中的儿保预约：一次儿童保健预约）
 */
public class ActivityVo {
    public String id;
    public String title; // 项目，如 "3月龄儿童体检"
    public String orgname; // 机构
    public String childname; // 儿童姓名
    public String appointdate; // 预约日期 yyyy-MM-dd
    public String appointtime; // 预约时段，如 "08:00-09:00"
    public String status; // 状态，如 "已预约"
}
