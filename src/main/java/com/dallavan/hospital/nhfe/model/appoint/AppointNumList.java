package com.dallavan.hospital.nhfe.model.appoint;

import android.text.TextUtils;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointNumList extends AbsBaseVoSerializ {
    public String duty; // 排班
    public String date; // 号源日期
    public String pay;//支出
    public String week; //星期
    public List<AppointNumVo> list;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

    /**
     * Equality looks only at pay, duty and week (null fields match null). Date and list are
     * ignored, so entries from different dates can compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AppointNumList)) {
            return false;
        }
        AppointNumList op = (AppointNumList) o;
        return TextUtils.equals(pay, op.pay) && TextUtils.equals(duty, op.duty) && TextUtils.equals(week, op.week);
    }
}
