package com.dallavan.hospital.nhfe.model.record;

import java.io.Serializable;

/**
 * 病历分组中的一条病历 (MyRecordVo.records)
 */
public class RecordVo implements Serializable {
    public String id;
    public String visitdate; // 就诊日期 yyyy-MM-dd
    public String hospitalname; // 就诊医院
    public String deptname; // 科室
    public String doctorname; // 医生
    public String diagnosis; // 诊断（疾病）
    public String description; // 病情描述
    public int source; // 1 医院就诊记录，2 本人上传
}
