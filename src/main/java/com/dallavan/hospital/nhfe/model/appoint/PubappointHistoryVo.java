/*
 * A row of an appointment history list. It names the organisation, department and doctor by code,
 * id and name, and holds a header string and an appointment count as text.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约历史列表
 *
 */
public class PubappointHistoryVo extends AbsBaseVoSerializ {
    public String orgcode;
    public String orgname;
    /**
     * Starts at 1, not 0, so an object whose sex code is never assigned reads as 1.
     */
    public int sexcode = 1;
    public String deptcode;
    public String deptid;
    public String deptname;
    public String doctorcode;
    public String doctorid;
    public String doctorname;
    public String header;
    public String appointcount;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
