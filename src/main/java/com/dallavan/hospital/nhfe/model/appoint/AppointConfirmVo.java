/*
 * A value object for an appointment confirmation with four public strings: the visit description,
 * the visit location, the his order number and the visit serial number.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointConfirmVo extends AbsBaseVoSerializ {
    public String clinicDescription; // 就诊描述
    public String clinicLocation; // 就诊地点
    public String hisOrderNumber; // his订单号
    public String serialNumber; // 就诊序号

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
