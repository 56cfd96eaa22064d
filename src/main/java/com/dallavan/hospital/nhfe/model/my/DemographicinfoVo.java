/*
 * Basic personal health data for the record page header: blood type, an Rh flag, allergies and
 * four integer lifestyle fields.
 */
package com.dallavan.hospital.nhfe.model.my;

import java.io.Serializable;

/**
 * 个人基本健康信息（病历页头部）。
 */
public class DemographicinfoVo implements Serializable {
    public String bloodinfo; // 血型
    public int rhbloodinfo; // 1 RH阴性
    public String drugallergens; // 过敏史
    public int drink;
    public int eatEhabit;
    public int smoke;
    public int train;
}
