/*
 * Groups DoctorVo entries with AppointNumList entries, each of which carries a date, shift, week,
 * pay and its AppointNumVo slots.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hospital.nhfe.model.DoctorVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointNum extends AbsBaseVoSerializ{

    public ArrayList<DoctorVo> doctordata;
    /**
     * Lookups such as contains or indexOf use AppointNumList.equals, which compares only pay, duty
     * and week. So entries for two dates with the same week, shift and pay match each other.
     */
    public ArrayList<AppointNumList> appointdata;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
