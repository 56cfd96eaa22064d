package com.dallavan.hospital.nhfe.model.diagnosis;

/**
 * 明细条目
 */
public class PayDetailItemVo {
    public String costName; // 项目名称
    public String unit; // 单位
    public double price; // 单价
    public double itemNumber; // 数量
    public double amount; // 小计
}
