/*
 * A minimal hospital entry that holds only the hospital code and name as public strings.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointHospVo extends AbsBaseVoSerializ {
    public String hospitalCode; // 医院代码
    public String hospitalName; // 医院名称

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
