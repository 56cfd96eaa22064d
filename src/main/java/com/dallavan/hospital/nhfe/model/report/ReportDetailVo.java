/*
 * Holds a report's image text, opinion, diagnosis, original report, check and report times,
 * remark, and its result rows as ReportListVo entries. Unlike the numeric times in ReportVo, both
 * times here are strings. buideJson reads nothing and toJson returns null.
 */
package com.dallavan.hospital.nhfe.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 检验报告详情
 *
 */
public class ReportDetailVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String seeimage;
    public String opinion;
    public String diagnosis;
    public String orgreport;
    public String timecheck;
    public String timereport;
    public String remark;
    public ArrayList<ReportListVo> listReportInfoExt;

    @Override
    public void buideJson(JSONObject item) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
