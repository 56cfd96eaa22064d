package com.dallavan.hospital.nhfe.model.list;

import java.util.ArrayList;

/**
 * 住院一日清单
 */
public class DailyListVo {
    public String patientName; // 姓名
    public String inHospitalRecordNumber; // 住院号
    public String bedNumber; // 床号
    public String departmentName; // 科室
    public String inDate; // 入院日期
    public double balance; // 预缴金额
    public double totalFee; // 总费用
    public double credit; // 余额
    public double totalCost; // 当日费用
    /**
     * 费用大类。开始为空列表，清单加载前的空页面也读它。
     */
    public ArrayList<ListMainCostVo> mainCostList = new ArrayList<>();
}
