package com.dallavan.hospital.nhfe.model.feeQuery;

/**
 * 费用明细项目
 */
public class FeeRecordDetailItemVo {
    public String name; // 项目名称
    public String price; // 单价
    public int number; // 数量
    public String totalcost; // 金额
}
