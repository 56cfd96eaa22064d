/*
 * Holds one list entry with a code, title, summary and logo string. Its JSON hooks read nothing
 * and return null, so callers assign these public fields directly.
 */
package com.dallavan.hospital.nhfe.model.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * 叫号我的小喇叭列表
 *
 */
public class QueueHosVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String code;
    public String title;
    public String summary;
    public String logo;

    @Override
    public void buideJson(JSONObject item) {

    }


    @Override
    public JSONObject toJson() {
        return null;
    }
}
