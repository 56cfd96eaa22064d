/*
 * Holds the server's version reply: update type, version number, description text and download
 * URL.
 */
package com.dallavan.hospital.nhfe.model.update;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoVo extends AbsBaseVoSerializ {
  /**
   * 版本类型
   */
  public int type;
  /**
   * 有效版本号
   */
  public int appversion;
  /**
   * 更新描述
   */
  public String des;
  /**
   * 更新路径
   */
  public String appurl;

  @Override
  public void buideJson(JSONObject json) throws JSONException {

  }

  /**
   * Returns null, so this reply cannot be re-serialized through toJson.
   */
  @Override
  public JSONObject toJson() {
    return null;
  }
}
