/*
 * One bookable number slot: its registration fee, time-of-day flag, status, remaining and total
 * counts, serial number, and start and end times as strings.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

// 号源对象
public class AppointNumVo extends AbsBaseVoSerializ {
    public double regFee; // 挂号费
    public int timeFlag;//0-上午；1-下午；2-晚上
    public int numberStatus; // 号源状态
    public int leftNumber; // 剩余号数
    public int totalNumber; // 总号数
    public String serialNumber; // 号序
    public String beginTime; // 开始时间
    public String endTime; // 结束时间


    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
