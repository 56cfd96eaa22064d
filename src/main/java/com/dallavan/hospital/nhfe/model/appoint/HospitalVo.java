/*
 * A hospital record with number, name and introduction, filled from JSON keys of the same names by
 * buideJson.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院对象
 *
 */

public class HospitalVo extends AbsBaseVoSerializ {

	private static final long serialVersionUID = 1L;

	public String hospitalNo; // 医院编号
	public String hosIntrod; // 简介
	public String hospitalName; // 医院名称

	@Override
	public void buideJson(JSONObject job) {
		// Absent or JSON-null keys are skipped rather than stored, so earlier values survive.
		// Errors are printed, not thrown.
		try {
			if (!job.isNull("hospitalNo"))
				hospitalNo = job.getString("hospitalNo");
			if (!job.isNull("hospitalName"))
				hospitalName = job.getString("hospitalName");
			if (!job.isNull("hosIntrod"))
				hosIntrod = job.getString("hosIntrod");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
