/*
 * Extends HosVo with the hospital's longitude and latitude, a distance and an away flag, and adds
 * these four keys to HosVo's JSON reading and writing. Both directions call the superclass first,
 * so the inherited keys are handled there and the four new ones are layered on top.
 */
package com.dallavan.hospital.nhfe.model.sign;

import com.dallavan.hospital.nhfe.model.onedaylist.HosVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到科室列表
 *
 */
public class SignHosVo extends HosVo {
  /**
   * 医院经度
   */
  public double longitude;
  /**
   * 医院纬度
   */
  public double latitude;

  /**
   * 挂号距离
   */
  public int distance;

  /**
   * 是否签到
   */
  public int away;


  @Override
  public void buideJson(JSONObject json) throws JSONException {
    super.buideJson(json);
    // A missing or null key leaves its field unchanged, which is 0 on a new object. A
    // JSONException is only logged, so keys after the failing one are skipped. For example,
    // {"distance":350} sets only distance to 350.
    try {
      if (!json.isNull("longitude")) {
        longitude = json.getDouble("longitude");
      }
      if (!json.isNull("latitude")) {
        latitude = json.getDouble("latitude");
      }
      if (!json.isNull("distance")) {
        distance = json.getInt("distance");
      }
      if (!json.isNull("away")) {
        away = json.getInt("away");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  @Override
  public JSONObject toJson() {
    JSONObject json = null;
    try {
      // Starts from the HosVo JSON and adds the four keys to it. If any put fails, the method
      // returns null rather than a partial object.
      json = super.toJson();
      json.put("longitude", longitude);
      json.put("latitude", latitude);
      json.put("distance", distance);
      json.put("away", away);
    } catch (JSONException e) {
      e.printStackTrace();
      json = null;
    }
    return json;
  }
}
