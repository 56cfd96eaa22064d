package com.dallavan.hospital.nhfe.model.physical;

/**
 * 体检项目结果
 */
public class ReportInfoExt {
    public String inspectionitem; // 项目
    public String result; // 结果
    public String unit; // 单位
    public String abnormalmark; // 异常标志
    public String referencerange; // 参考范围
}
