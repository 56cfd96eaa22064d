package com.dallavan.hospital.nhfe.model.diagnosis;

import java.util.ArrayList;

/**
 * 待缴费项目明细
 */
public class PayDetailVo {
    public String departmentName; // 科室
    public String doctorName; // 医生
    public String costname; // 费用类别
    public double totalCost; // 合计
    public String costRemark; // 备注
    public ArrayList<PayDetailItemVo> detailsItems; // 明细
}
