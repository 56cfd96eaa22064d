/*
 * An institution used by fee queries, read from JSON and written back to JSON through the tanklib
 * base class. buideJson and toJson use the same two keys, "id" and "orgname", so a round trip
 * keeps both values.
 */
package com.dallavan.hospital.nhfe.model.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构（费用查询医院）。作为 "vo"/"hosVo" 传递；SignHosVo 在它的 JSON 上追加位置字段。
 */
public class HosVo extends AbsBaseVoSerializ {
    public String id; // 机构代码（费用记录按它查询）
    public String orgname; // 机构名称

    /**
     * 缺少或为 null 的键不改变当前值。
     */
    @Override
    public void buideJson(JSONObject json) throws JSONException {
        // isNull is true both for a missing key and for a JSON null, so in either case the field
        // keeps its old value.
        if (!json.isNull("id")) {
            id = json.getString("id");
        }
        if (!json.isNull("orgname")) {
            orgname = json.getString("orgname");
        }
    }

    /**
     * 总是返回对象；为 null 的 id 或 orgname 不写入。
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("orgname", orgname);
        } catch (JSONException e) {
            // put only throws on a null key or a non-finite number. Neither can happen with two
            // fixed string keys, so the object is returned either way.
            e.printStackTrace();
        }
        return json;
    }
}
