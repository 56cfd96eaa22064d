package com.dallavan.hospital.nhfe.model;

import java.io.Serializable;

/**
 * 医院。作为 "hosp" 传递，并由 LocalDataUtil 以 JSON 形式保存。
 */
public class HospVo implements Serializable {
    public String id;
    public String code; // 医院代码 (hospitalCode)
    public String title; // 医院名称
    public String address; // 地址
    public String distances; // 距离（显示文本）
    public int rank; // 医院等级，对应 ModelCache.getHospRankStr
    public String picurl; // 图片地址
    public String telephone; // 电话
    public String introduce; // 简介 (HTML)
    public String traffic; // 交通
    public double latitude; // 纬度
    public double longitude; // 经度
}
