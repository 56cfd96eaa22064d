/*
 * Describes a whole physical-exam report: patient data, numbers, date, unit contact, summary and
 * suggestion. The results form a three-level tree of PhysicalVo, PhysicalItemVo and
 * PhysicalItemChildVo. buideJson reads nothing and toJson returns null.
 */
package com.dallavan.hospital.nhfe.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalVo extends AbsBaseVoSerializ {

	public String hospitalName;
	public String patientName;
	public int patientSex;
	public int patientAge;
	public String oddNumber;
	public String physicalDate;
	public String unitName;
	public String unitNumber;
	public String telephone;
	public String summary;
	public String suggestion;
	public List<PhysicalItemVo> details;

	@Override
	public void buideJson(JSONObject item) throws JSONException {

	}

	@Override
	public JSONObject toJson() {

		return null;
	}

}
