/*
 * Describes one doctor who can be booked: the department and doctor codes, title, level, name,
 * numeric type, résumé and registration fee.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专家
 */
public class AppointDocVo extends AbsBaseVoSerializ {
    public String departmentCode;// 科室代码
    public String doctorCode;// 医生代码
    public String doctorJob;// 医生职称
    public String doctorLevel;// 医生级别
    public String doctorName;// 医生姓名
    public int doctorType;// 医生类型
    public String doctorResume;//医生简介
    /**
     * The fee is stored as a double, so a value such as 0.1 is only approximated in binary. Round
     * it before showing or summing it.
     */
    public double regFee;// 挂号费

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
