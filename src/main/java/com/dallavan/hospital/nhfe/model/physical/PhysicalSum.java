package com.dallavan.hospital.nhfe.model.physical;

/**
 * 体检总结
 */
public class PhysicalSum {
    public String sumup; // 总检结论
    public String advice; // 建议
}
