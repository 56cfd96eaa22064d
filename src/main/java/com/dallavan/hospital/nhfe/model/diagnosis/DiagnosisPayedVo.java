package com.dallavan.hospital.nhfe.model.diagnosis;

/**
 * 已缴费记录
 */
public class DiagnosisPayedVo {
    public String invoiceNumber; // 发票号
    public String costName; // 收费项目
    public String costdate; // 时间
    public String amount; // 合计金额
    public String cashierClerk; // 收款人
    public String remark; // 备注
    public int executionStatus; // 0 已缴费，1 已取药，2 已执行
}
