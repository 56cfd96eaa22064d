package com.dallavan.hospital.nhfe.model;

import java.util.ArrayList;

/**
 * 按科室分组的医生 (auth/doctor/listgroupbydept)
 */
public class DeptDoctorVo {
    public String deptid; // 科室代码
    public String deptname; // 科室名称
    public ArrayList<DoctorVo> doctors; // 该科室的医生
}
