/*
 * Plain data holder for a real-time pre-settlement, with invoice number, payment type code and
 * text, amount, settlement notes and insurance parameters.
 */
package com.dallavan.hospital.nhfe.model.sign;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hospital.nhfe.model.InsuranceVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时预结算
 *
 */
public class BudgetVo extends AbsBaseVoSerializ {

  /**
   * 发票号
   */
  public String invoiceNumber;

  /**
   * 确认支付类型
   */
  public int insuranceType;

  /**
   * 确认支付类型描述
   */
  public String insuranceTypeDes;

  /**
   * 金额
   */
  public double amount;

  /**
   * 结算说明
   */
  public String settlementInstructions;

  /**
   * 医保参数
   */
  public InsuranceVo insuranceParameters;

  @Override
  public void buideJson(JSONObject json) throws JSONException {
  }

  /**
   * Returns null rather than a JSONObject, so anything that serializes this object through toJson
   * gets no data.
   */
  @Override
  public JSONObject toJson() {
    return null;
  }
}
