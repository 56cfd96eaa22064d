/*
 * Combines one MyRecordDetail with lists of MyReportVo reports and MyRecipeVo prescriptions. Its
 * JSON hooks read nothing and return null, so the record and both lists are assigned directly.
 */
package com.dallavan.hospital.nhfe.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的病历detail
 * 
 */
public class MyRecordDetailVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	public MyRecordDetail record;
	public ArrayList<MyReportVo> reports;
	public ArrayList<MyRecipeVo> recipes;

	@Override
	public void buideJson(JSONObject item) {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
