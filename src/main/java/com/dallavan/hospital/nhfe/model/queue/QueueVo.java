/*
 * Holds a patient's queue position: own and current number, waiting count, average and expected
 * time, and doctor and location details. buideJson leaves every field as assigned, and toJson
 * returns null.
 */
package com.dallavan.hospital.nhfe.model.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueVo extends AbsBaseVoSerializ {
	public String serialNumber;// 您的号
	public String currentNumber;// 当前号
	public int frontNumber;// 前面号: 评估候诊人数
	public double avgTime;// 平均时间
	public String departmentName;// 院区名称
	public String departmentLocation;// 院区地址
	public String doctorName;// 医生名称
	public String expectTime;// 预计时间

	@Override
	public void buideJson(JSONObject item) throws JSONException {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
