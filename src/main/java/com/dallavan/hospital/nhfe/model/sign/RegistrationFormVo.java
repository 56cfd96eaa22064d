/*
 * Plain data holder for one appointment booking: the hospital, campus, department and doctor, the
 * schedule and visit times, the release serial number, the patient and card details, and the two
 * fees. Its JSON hooks move no data in either direction.
 */
package com.dallavan.hospital.nhfe.model.sign;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约信息表
 *
 */
public class RegistrationFormVo extends AbsBaseVoSerializ {

  /**
   * 医院编码
   */
  public String hospitalCode;

  /**
   * 医院
   */
  public String hospitalName;

  /**
   * 院区
   */
  public String departmentLocation;

  /**
   * 科室编码
   */
  public String departmentCode;

  /**
   * 科室名称
   */
  public String departmentName;

  /**
   * 医生编码
   */
  public String doctorCode;

  /**
   * 医生姓名
   */
  public String doctorName;

  /**
   * 预约时间
   */
  public String commitTime;

  /**
   * 预约出诊排班
   */
  public String scheduleDate;

  /**
   * 就诊开始时间
   */
  public String beginTime;

  /**
   * 就诊结束时间
   */
  public String endTime;

  /**
   * 放号流水号
   */
  public String serialNumber;

  /**
   * 就诊者姓名
   */
  public String patientName;

  /**
   * 就诊者年龄
   */
  public int patientAge;

  /**
   * 预约挂号费
   */
  public double regFee;

  /**
   * 预约诊察费
   */
  public double treatFee;

  /**
   * 预约方式
   */
  public int appointmentType;

  /**
   * 预约者就诊卡类型
   */
  public int patientMedicalCardType;

  /**
   * 预约者就诊卡号
   */
  public String patientMedicalCardNumber;

  /**
   * 医生等级
   */
  public String doctorLevel;

  /**
   * Ignores the given JSON, so parsing through this method leaves every field at its default value
   * (null, 0 or 0.0).
   */
  @Override
  public void buideJson(JSONObject json) throws JSONException {
  }

  /**
   * Always returns null, so callers that turn this booking into JSON through toJson get nothing to
   * send.
   */
  @Override
  public JSONObject toJson() {
    return null;
  }
}
