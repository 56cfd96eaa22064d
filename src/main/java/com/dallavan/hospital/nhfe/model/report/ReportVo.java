/*
 * Describes one report notice with ids, title, hospital and organisation names, source and type
 * codes, odd number and memo. time and reporttime are longs here, unlike the string time in
 * ReportHeader. flag starts at 1 on every new instance. The JSON hooks read nothing and return
 * null.
 */
package com.dallavan.hospital.nhfe.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 检验检查通知单实体
 * 
 */
public class ReportVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public String id;
    public int flag = 1;
    public String title;
    public String itemname;
    public String hosid;
    public String hosname;
    public String orgname;
    public long time;
    public int source;
    public long reporttime;
    public int type;
    public String oddnumber;
    public String memo;

    @Override
    public void buideJson(JSONObject item) {

    }


    @Override
    public JSONObject toJson() {
        return null;
    }
}
