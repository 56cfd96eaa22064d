/*
 * One charge with its name, total amount, remark and a list of TreatCostVo lines. The JSON hooks
 * are empty.
 */
package com.dallavan.hospital.nhfe.model.treat;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TreatDetailVo extends AbsBaseVoSerializ {
  /**
   * 项目名称
   */
  public String chargeName;
  /**
   * 收费总金额
   */
  public double amount;

  /**
   * 备注
   */
  public String remark;

  /**
   * 处方信息
   */
  public List<TreatCostVo> costList;

  @Override
  public void buideJson(JSONObject json) throws JSONException {
  }

  /**
   * Returns null instead of serializing the charge or its costList.
   */
  @Override
  public JSONObject toJson() {
    return null;
  }
}
