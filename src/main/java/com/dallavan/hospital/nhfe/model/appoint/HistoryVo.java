/*
 * An appointment history row holding the hospital and department numbers and names, the date,
 * status, patient name and booking method. All are strings, read from JSON keys spelled like the
 * fields.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约历史对象
 *
 */

public class HistoryVo extends AbsBaseVoSerializ {

	private static final long serialVersionUID = 1L;
	public String hosNo; // 医院编号
	public String hosNm; // 医院名称
	public String deptNo; // 科室编号
	public String deptNm; // 科室名
	public String scheDate; // 预约时间
	public String stat; // 状态
	public String patNm; // 就诊人姓名
	public String scheWay; // 约号方式

	@Override
	public void buideJson(JSONObject job) {
		// A missing or null key leaves its field as it was, which is null for a new object. Any
		// JSONException is printed and swallowed, so callers never see it and the later keys stay
		// unread.
		try {
			if (!job.isNull("hosNo"))
				hosNo = job.getString("hosNo");
			if (!job.isNull("hosNm"))
				hosNm = job.getString("hosNm");
			if (!job.isNull("deptNo"))
				deptNo = job.getString("deptNo");
			if (!job.isNull("deptNm"))
				deptNm = job.getString("deptNm");
			if (!job.isNull("scheDate"))
				scheDate = job.getString("scheDate");
			if (!job.isNull("stat"))
				stat = job.getString("stat");
			if (!job.isNull("patNm"))
				patNm = job.getString("patNm");
			if (!job.isNull("scheWay"))
				scheWay = job.getString("scheWay");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
