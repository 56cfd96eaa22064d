/*
 * Holds one named section of a check report together with its content text. buideJson reads
 * nothing and toJson returns null.
 */
package com.dallavan.hospital.nhfe.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckItemVo extends AbsBaseVoSerializ {
	public String itemName;
	public String itemContent;

	@Override
	public void buideJson(JSONObject item) throws JSONException {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
