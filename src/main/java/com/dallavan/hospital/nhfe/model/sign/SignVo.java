/*
 * Plain data holder for a sign-in record: order and HIS numbers, hospital, department and doctor,
 * the scheduled times, appointment type, invoice number, order status and the current date and
 * time. Neither JSON hook transfers any field.
 */
package com.dallavan.hospital.nhfe.model.sign;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 *
 */
public class SignVo extends AbsBaseVoSerializ {

  /**
   * 预约流水号
   */
  public String outOrderNumber;

  /**
   * 医院名称
   */
  public String hospitalName;

  /**
   * 医院编码
   */
  public String hospitalCode;

  /**
   * 科室编码
   */
  public String departmentCode;

  /**
   * 科室名称
   */
  public String departmentName;

  /**
   * 医生姓名
   */
  public String doctorName;

  /**
   * 医生编码
   */
  public String doctorCode;

  /**
   * 医生等级
   */
  public String doctorLevel;

  /**
   * 预约时间
   */
  public String commitTime;

  /**
   * 预约出诊排班
   */
  public String scheduleDate;

  /**
   * 开始时间
   */
  public String beginTime;

  /**
   * 结束时间
   */
  public String endTime;

  /**
   * 预约类型
   */
  public int appointmentType;

  /**
   * 发票号
   */
  public String invoiceNumber;

  /**
   * his订单流水号
   */
  public String hisOrderNumber;

  /**
   * 订单状态
   */
  public int orderStatus;

  /**
   * 现在的日期时间
   */
  public String currentDate;

  /**
   * Reads nothing from the given JSON, so every field keeps its default value after this call.
   */
  @Override
  public void buideJson(JSONObject json) throws JSONException {
  }

  /**
   * Returns null instead of a JSONObject, so toJson yields no representation of this record.
   */
  @Override
  public JSONObject toJson() {
    return null;
  }
}
