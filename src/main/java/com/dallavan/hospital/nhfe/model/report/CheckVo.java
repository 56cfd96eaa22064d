/*
 * Describes one check report: hospital, ordering and executing doctor and departments, what was
 * checked, where and how, and who reported and audited it. The body text sits in reportContents as
 * CheckItemVo entries. buideJson reads nothing and toJson returns null, so every field comes from
 * direct assignment.
 */
package com.dallavan.hospital.nhfe.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVo extends AbsBaseVoSerializ {

	public String hospitalName;
	public String checkId;
	public String examTime;// 检查时间
	public String doctorCode;
	public String doctorName;
	public String departmentCode;
	public String departmentName;
	public String executeDepartmentCode;
	public String executeDepartmentName;
	public String checkName;// 检查名称
	public String checkPart;
	public String checkMethod;
	public String advice;
	public String checkTime;
	public String reporter;
	public String auditor;
	public String reportTime;
	/**
	 * Each element carries one itemName and itemContent pair.
	 */
	public List<CheckItemVo> reportContents;

	@Override
	public void buideJson(JSONObject item) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
