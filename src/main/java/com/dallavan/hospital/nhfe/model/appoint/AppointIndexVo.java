/*
 * Bundles a list of DoctorVo, a list of MyFamilyVo and a completeness flag for the current patient
 * into one serializable object. The flag is the string "0" or "1", not a number, so compare it
 * with equals.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hospital.nhfe.model.DoctorVo;
import com.dallavan.hospital.nhfe.model.my.MyFamilyVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointIndexVo extends AbsBaseVoSerializ {

    public ArrayList<DoctorVo> doctors;
    public ArrayList<MyFamilyVo> family;
    /**
     * 当前就诊人信息是否完整 0：表示不完整 1： 表示信息完整
     */
    public String iscompleted;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
