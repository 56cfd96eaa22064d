/*
 * Carries a push message's title, description, type code and kinds value, which buideJson copies
 * from a JSON object. getKinds works out a category from the first two characters of type and does
 * not read the kinds field.
 */
package com.dallavan.hospital.nhfe.model.push;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class PushInfoVo extends AbsBaseVoSerializ {
    public String title;
    public String description;
    public String type;
    public int kinds;
    public int login = 0;

    @Override
    public void buideJson(JSONObject item) throws JSONException {
        // Each key is read only when it is present and not JSON null, so a missing key keeps the
        // earlier value. A JSONException is printed and swallowed here, so callers never see it.
        try {
            if (!item.isNull("title"))
            	title = item.getString("title");
            if (!item.isNull("description"))
            	description = item.getString("description");
            if (!item.isNull("type"))
            	type = item.getString("type");
            if (!item.isNull("kinds"))
                kinds = item.getInt("kinds");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据消息类型前缀获取消息大类别,未知为0
     */
    public int getKinds() {
        int _Kinds = 0;
        // type must be non-null before this call. Only prefixes 01 to 07 map to 1 through 7:
        // "0312" gives 3, while "08" or "" gives 0.
        if (type.startsWith("01"))
            _Kinds = 1;
        else if (type.startsWith("02"))
            _Kinds = 2;
        else if (type.startsWith("03"))
            _Kinds = 3;
        else if (type.startsWith("04"))
            _Kinds = 4;
        else if (type.startsWith("05"))
            _Kinds = 5;
        else if (type.startsWith("06"))
            _Kinds = 6;
        else if (type.startsWith("07"))
            _Kinds = 7;
        return _Kinds;
    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
