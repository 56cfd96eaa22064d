/*
 * One fee category in an outpatient fee record's details, with its total and item rows.
 */
package com.dallavan.hospital.nhfe.model.feeQuery;

import java.util.ArrayList;

/**
 * 费用明细中的一类
 */
public class FeeRecordDetailVo {
    public String name; // 类别名称
    public String cost; // 金额
    public ArrayList<FeeRecordDetailItemVo> itemlist; // 项目
}
