/*
 * Plain record of a past visit: history id, hospital, department, doctor, diagnosis and visit
 * date. Neither JSON hook reads or writes any field.
 */
package com.dallavan.hospital.nhfe.model.treat;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 就诊
 *
 */
public class TreatHistoryVo extends AbsBaseVoSerializ {

  /**
   * 就诊历史ID
   */
  public String historyId;

  /**
   * 医院名称
   */
  public String hospitalName;

  /**
   * 科室名称
   */
  public String departmentName;

  /**
   * 就诊医生
   */
  public String doctorName;

  /**
   * 就诊诊断
   */
  public String diagnosisName;

  /**
   * 就诊日期
   */
  public String diagnosisNameDate;

  @Override
  public void buideJson(JSONObject json) throws JSONException {
  }

  /**
   * Returns null, so callers get no JSON for this visit record.
   */
  @Override
  public JSONObject toJson() {
    return null;
  }
}
