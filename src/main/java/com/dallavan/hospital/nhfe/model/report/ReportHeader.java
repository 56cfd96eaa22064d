/*
 * Holds the header data for one report entry: item name, hospital id and name, time, source and
 * type codes, odd number and username. It can be built empty or through the seven-argument
 * constructor. Its JSON hooks read nothing and return null.
 */
package com.dallavan.hospital.nhfe.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门诊历史数据查询header
 * 
 * 
 */
public class ReportHeader extends AbsBaseVoSerializ {
	public static final long serialVersionUID = 1L;
	public String itemname;
	public String hosid;
	public String hosname;
	public String time;
	public int source;
	public int type;
	public String oddnumber;
	public String username;

	public ReportHeader() {
	}

	/**
	 * Copies each argument into the field of the same name. username is not a parameter, so it
	 * stays null until it is assigned separately.
	 */
	public ReportHeader(String itemname, String hosid, String hosname, String time, int source, int type, String oddnumber) {
		this.itemname = itemname;
		this.hosid = hosid;
		this.hosname = hosname;
		this.time = time;
		this.source = source;
		this.type = type;
		this.oddnumber=oddnumber;
	}

	@Override
	public void buideJson(JSONObject item) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
