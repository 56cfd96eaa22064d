/*
 * Holds an older queue-ticket view: own number, department, patient, organisation, update time,
 * wait tips and wait count. Its JSON hooks read nothing and return null, so fields are set
 * directly.
 */
package com.dallavan.hospital.nhfe.model.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class OldQueueVo extends AbsBaseVoSerializ {
    public long oid;
    public String mynum;
    public String deptname;
    public String deptid;
    public String patientname;
    public String orgName;
    public String updateTime;
    public String waitTips;
    public String waitnum;

    @Override
    public void buideJson(JSONObject item) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }


}
