/*
 * Holds one numbered row of a queue detail: id, title, sort order, waitnum and residuenum. Its
 * JSON hooks leave every field untouched and return null.
 */
package com.dallavan.hospital.nhfe.model.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueDetailListVo extends AbsBaseVoSerializ {
    public int residuenum;
    public String title;
    public long id;
    public int sort;
    public int waitnum;

    @Override
    public void buideJson(JSONObject item) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }


}
