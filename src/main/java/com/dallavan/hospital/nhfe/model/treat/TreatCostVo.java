/*
 * One prescription cost line with name, quantity, unit price, unit and subtotal. Its JSON hooks
 * carry no data.
 */
package com.dallavan.hospital.nhfe.model.treat;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class TreatCostVo extends AbsBaseVoSerializ {

  /**
   * 项目名称
   */
  public String costName;

  /**
   * 数量
   */
  public double costQuantity;

  /**
   * 单价
   */
  public double costUnitPrice;

  /**
   * 计量单位
   */
  public String costUnit;

  /**
   * 小计
   */
  public double costSubtotal;

  @Override
  public void buideJson(JSONObject json) throws JSONException {
  }

  /**
   * Returns null, so this line has no JSON form through toJson.
   */
  @Override
  public JSONObject toJson() {
    return null;
  }
}
