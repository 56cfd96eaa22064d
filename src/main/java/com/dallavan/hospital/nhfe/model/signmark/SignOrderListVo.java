package com.dallavan.hospital.nhfe.model.signmark;

import com.dallavan.hospital.nhfe.model.base.BaseVo;

/**
 * Fees and dates are strings, so any arithmetic on regFee, diagoniseFee, expertFee or totalFee
 * needs parsing first.
 */
public class SignOrderListVo extends BaseVo {
    public boolean isIn;
    public String regDeptId;//挂号科室ID
    public String regDeptName;//挂号科室名称
    public String deptId;//科室ID
    public String deptName;//科室名称
    public String doctorId;//医生id
    public String doctorName;//医生名称
    public String regFee;//挂号费
    public String diagoniseFee;//诊疗费
    public String expertFee;//专家费
    public String workDate;//就诊日期
    public String startDt;//就诊开始时间
    public String endDt;//就诊结束时间
    public String regDate;//订单时间
    public String regWay;//是否是预约
    public String pickFlag;
    public String pickDt;
    public String totalFee;//该笔订单总费用
    public String insuranceFlag;//医保标志
    public String patientId;//患者就诊id
    public String regRecordId;
}
