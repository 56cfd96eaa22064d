package com.dallavan.hospital.nhfe.model.list;

/**
 * 费用项目
 */
public class ListCostVo {
    public String costName; // 项目名称
    public double costUnitPrice; // 单价
    public double costQuantity; // 数量
    public double costSubtotal; // 小计
}
