package com.dallavan.hospital.nhfe.model;

import java.io.Serializable;

/**
 * 医生
 */
public class DoctorVo implements Serializable {
    public String id; // 医生代码
    public String name; // 姓名
    public String level; // 职称
    public String speciality; // 擅长
}
