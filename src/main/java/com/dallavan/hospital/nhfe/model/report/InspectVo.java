/*
 * Describes one inspection report: hospital, status code, ordering and executing doctor and
 * departments, and its times. Per-item results are kept as InspectItemVo rows in inspectionItems.
 * buideJson reads nothing and toJson returns null, so values are assigned directly.
 */
package com.dallavan.hospital.nhfe.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InspectVo extends AbsBaseVoSerializ {

	public String hospitalName;
	public String inspectId;
	public int inspectStatus;// 状态
	public String examTime;// 检查时间
	public String doctorCode;
	public String doctorName;
	public String departmentCode;
	public String departmentName;
	public String executeDepartmentCode;
	public String executeDepartmentName;
	public String inspectName;
	public String inspectTime;// 标本时间
	public String reporter;
	public String auditor;
	public String reportTime;// 出报告时间
	/**
	 * Each row carries its own result, range, unit and abnormal flag.
	 */
	public List<InspectItemVo> inspectionItems;

	@Override
	public void buideJson(JSONObject item) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
