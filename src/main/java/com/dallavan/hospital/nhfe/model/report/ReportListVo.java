/*
 * Holds one report result row: inspected item, result, unit, abnormal mark and reference range,
 * all as strings. Its JSON hooks read nothing and return null.
 */
package com.dallavan.hospital.nhfe.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportListVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public String inspectionitem;
    public String result;
    public String unit;
    public String abnormalmark;
    public String referencerange;

    @Override
    public void buideJson(JSONObject item) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
