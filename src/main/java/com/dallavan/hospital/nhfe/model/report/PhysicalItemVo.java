/*
 * Groups PhysicalItemChildVo rows under an itemName, with an int layout value. Its JSON hooks
 * leave every field untouched and return null.
 */
package com.dallavan.hospital.nhfe.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalItemVo extends AbsBaseVoSerializ {

	public String itemName;
	public int layout;
	public List<PhysicalItemChildVo> items;

	@Override
	public void buideJson(JSONObject item) throws JSONException {

	}

	@Override
	public JSONObject toJson() {

		return null;
	}

}
