/*
 * One schedule entry for a date and period of the day, with its count of schedules, an isStop flag
 * kept as an int, and the registration fee.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointScheduleVo extends AbsBaseVoSerializ {
    public String scheduleDate; // 日程日期
    public int timeFlag;//放号时段：0-上午；1-下午；2-晚上
    public int scheduleCount; // 日程数量
    public int isStop;
    public double regFee; // 挂号费

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
