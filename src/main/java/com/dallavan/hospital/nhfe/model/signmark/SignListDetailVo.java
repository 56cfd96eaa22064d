package com.dallavan.hospital.nhfe.model.signmark;

import com.dallavan.hospital.nhfe.model.base.BaseVo;

import java.util.List;

/**
 * Every value, including age and queueNo, is kept as a string; points holds SignProjectVo entries.
 */
public class SignListDetailVo extends BaseVo {
    public String regId;
    public String clinicNo;//就诊号
    public String expertFlag;//是否是专家号
    public String deptId;//科室id
    public String deptName;//科室名称
    public String doctorId;//医生id
    public String doctorName;//医生名称
    public String regDeptId;//挂号科室ID
    public String regDeptName;//挂号科室名称
    public String startDt;//就诊开始日期
    public String endDt;//就诊结束日期
    public String workDate;//就诊日期
    public String name;//姓名
    public String sex;//性别
    public String age;//年龄
    public String queueNo;//排队序号
    public List<SignProjectVo> points;
}
