/*
 * Holds one lab result row: item name, result, reference range, unit and an int abnormal flag. Its
 * JSON hooks read nothing and return null.
 */
package com.dallavan.hospital.nhfe.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectItemVo extends AbsBaseVoSerializ {
	public String itemName;
	public String result;
	public String refRange;
	public String itemUnit;
	public int abnormal;// 是否异常

	@Override
	public void buideJson(JSONObject item) throws JSONException {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
