package com.dallavan.hospital.nhfe.model.feeQuery;

import java.io.Serializable;

/**
 * 门诊费用记录。作为 "feeRecordVo" 传递。
 */
public class FeeRecordVo implements Serializable {
    public String id;
    public String name; // 疾病名称
    public String deptname; // 科室
    public String clinicdate; // 就诊日期
}
