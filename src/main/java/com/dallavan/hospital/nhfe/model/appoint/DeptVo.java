/*
 * A department record read from JSON: its number, name, owning hospital number and introduction.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 科室对象
 *
 */
public class DeptVo extends AbsBaseVoSerializ{
	private static final long serialVersionUID = 1L;

	public String deptNo; // 科室编号
	public String deptIntrod; // 科室简介
	public String hospitalNo; // 所属医院
	public String deptName; // 科室名

	@Override
	public void buideJson(JSONObject job) {
		// Each key is copied only when present and not JSON null, so a partial object updates just
		// the fields it names. A JSONException is printed and stops the remaining reads.
		try {
			if (!job.isNull("deptNo"))
				deptNo = job.getString("deptNo");
			if (!job.isNull("deptName"))
				deptName = job.getString("deptName");
			if (!job.isNull("hospitalNo"))
				hospitalNo = job.getString("hospitalNo");
			if (!job.isNull("deptIntrod"))
				deptIntrod = job.getString("deptIntrod");
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
