/*
 * A serializable value object holding a single public description string, info. Nothing in the
 * class sets it, so whoever builds the object assigns it directly.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointCancelVo extends AbsBaseVoSerializ {
    public String info; // 描述

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
