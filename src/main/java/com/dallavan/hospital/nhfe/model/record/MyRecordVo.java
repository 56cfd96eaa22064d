/*
 * Pairs a title and totalCount with a list of RecordVo entries. buideJson reads nothing and toJson
 * returns null, so totalCount need not match the size of records.
 */
package com.dallavan.hospital.nhfe.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的病历实体对象
 * 
 */
public class MyRecordVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;
	public String title;
	public int totalCount;
	public ArrayList<RecordVo> records;

	@Override
	public void buideJson(JSONObject item) {
	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
