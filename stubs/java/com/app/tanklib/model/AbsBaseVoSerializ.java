/* Replacement for the tanklib library (the maker's own, not to be had): a model that reads and writes its JSON. */
package com.app.tanklib.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public abstract class AbsBaseVoSerializ implements Serializable {
    private static final long serialVersionUID = 1L;

    public abstract void buideJson(JSONObject json) throws JSONException;

    public abstract JSONObject toJson();
}
