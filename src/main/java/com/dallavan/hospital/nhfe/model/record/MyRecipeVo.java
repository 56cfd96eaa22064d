/*
 * Holds one prescription's id and pic string for a record detail. buideJson reads nothing and
 * toJson returns null, so both fields are set directly.
 */
package com.dallavan.hospital.nhfe.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 我的处方信息detail
 * 
 */
public class MyRecipeVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	public String id;
	public String pic;

	@Override
	public void buideJson(JSONObject item) {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
