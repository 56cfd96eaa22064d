/*
 * Bundles a department's queue rows as QueueDetailListVo items together with deptId, title and
 * update time. buideJson reads nothing and toJson returns null, so the list is filled directly.
 */
package com.dallavan.hospital.nhfe.model.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueDetailVo extends AbsBaseVoSerializ {
    public List<QueueDetailListVo> numbers;
    public long deptId;
    public String title;
    public String updateTime;


    @Override
    public void buideJson(JSONObject item) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
