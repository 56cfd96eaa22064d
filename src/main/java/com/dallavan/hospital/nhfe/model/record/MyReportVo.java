/*
 * Holds one report's id and pic string for a record detail. Its JSON hooks read nothing and return
 * null, so both fields are set directly.
 */
package com.dallavan.hospital.nhfe.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 我的检验报告信息detail
 * 
 */
public class MyReportVo extends AbsBaseVoSerializ {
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
