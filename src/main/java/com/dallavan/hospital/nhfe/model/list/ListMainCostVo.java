/*
 * One charge category of the daily inpatient list, with its amount and its cost rows.
 */
package com.dallavan.hospital.nhfe.model.list;

import java.util.ArrayList;

/**
 * 费用大类
 */
public class ListMainCostVo {
    public String chargeName; // 类别名称
    public double amount; // 金额
    public ArrayList<ListCostVo> costList; // 费用项目
}
