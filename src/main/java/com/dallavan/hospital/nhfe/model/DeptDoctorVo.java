package com.dallavan.hospital.nhfe.model;

/**
 * 按科室分组的医生 (auth/doctor/listgroupbydept)
 */
public class DeptDoctorVo {
}
