/*
 * Holds the leaf row of a physical-exam report: item name, result, range, unit and a prompt
 * string. Its JSON hooks read nothing and return null.
 */
package com.dallavan.hospital.nhfe.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalItemChildVo extends AbsBaseVoSerializ {

	public String itemName;
	public String result;
	public String range;
	public String unit;
	public String prompt;

	@Override
	public void buideJson(JSONObject item) throws JSONException {

	}

	@Override
	public JSONObject toJson() {

		return null;
	}

}
