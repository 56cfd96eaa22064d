package com.dallavan.hospital.nhfe.model.diagnosis;

import java.io.Serializable;

/**
 * 待缴费项目。作为 "diagnosisToPay" 传递，选中的项目作为 "toPays" 列表传递。
 */
public class DiagnosisToPayVo implements Serializable {
    public String groupNumber; // 处方组号
    public String costdate; // 开单时间
    public String departmentName; // 科室
    public String doctorName; // 医生
    public String projectType; // 项目类别
    public double totalCost; // 金额
    public String patientCode; // 病人代码
    public String identificationNumber; // 项目标识
    public String medicalPrescription; // 处方号
    /**
     * 客户端的勾选状态，不来自服务器
     */
    public boolean isSelected;
}
