/*
 * Holds a user's profile fields and token, and moves them between JSON and fields. buideJson reads
 * eighteen keys from a parsed object, and buideLocalJson reads the same eighteen from a string.
 * toJson writes those eighteen keys back, so passing toJson().toString() to buideLocalJson
 * restores the fields. Each reader copies a key only when it is present and not JSON null, so a
 * missing key leaves the field as it was, including the defaults below. getSex turns the numeric
 * sex code into display text.
 */
package com.dallavan.hospital.nhfe.model.account;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户
 */
public class LoginUser extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;
    public String cardtype;// 卡类型
    public String ecardcode;// 卡号
    public String id;
    public String idcard; // 身份证号
    public String token;
    public String username;// 用户名
    /**
     * -1 marks a birth date that was never supplied. It stays -1 when neither reader finds a
     * non-null birthdate key.
     */
    public long birthdate = -1;// 生日
    /**
     * header and sn start as empty strings rather than null. They stay that way when the readers
     * find no such key, so toJson writes "" for them.
     */
    public String header = "";// 头像
    public String mobile;// 电话
    public String realname;// 姓名
    public int sexcode; // 性别
    public String sn = "";// 设备唯一SN码
    public String nationality; // 国籍
    public String addressstr; // 现在住址
    /** 性别：1-男；2-女；其他返回空串 **/
    public String getSex() {
        // sexcode is 0 until a reader sets it, so an unset code also gives the empty string, as do
        // values such as 3 or -1.
        switch (sexcode) {
            case 1:
                return "男";
            case 2:
                return "女";
            default:
                return "";
        }
    }
    public String title;
    public int orgid;

    public double longitude;

    public double latitude;


    @Override
    public void buideJson(JSONObject job) {
        // A failed getLong, getInt or getDouble (for example a non-numeric birthdate) leaves this
        // chain. Keys read before it keep their new values and every later key is skipped, because
        // the catch only prints.
        try {
            if (!job.isNull("sn"))
                sn = job.getString("sn");
            if (!job.isNull("cardtype"))
                cardtype = job.getString("cardtype");
            if (!job.isNull("id"))
                id = job.getString("id");
            if (!job.isNull("ecardcode"))
                ecardcode = job.getString("ecardcode");
            if (!job.isNull("token"))
                token = job.getString("token");
            if (!job.isNull("username"))
                username = job.getString("username");
            if (!job.isNull("birthdate"))
                birthdate = job.getLong("birthdate");
            if (!job.isNull("idcard"))
                idcard = job.getString("idcard");
            if (!job.isNull("header"))
                header = job.getString("header");
            if (!job.isNull("mobile"))
                mobile = job.getString("mobile");
            if (!job.isNull("realname"))
                realname = job.getString("realname");
            if (!job.isNull("sexcode"))
                sexcode = job.getInt("sexcode");
            if (!job.isNull("nationality"))
                nationality = job.getString("nationality");
            if (!job.isNull("addressstr"))
                addressstr = job.getString("addressstr");
            if (!job.isNull("title"))
                title = job.getString("title");
            if (!job.isNull("orgid"))
                orgid = job.getInt("orgid");

            if (!job.isNull("longitude"))
                longitude = job.getDouble("longitude");

            if (!job.isNull("latitude"))
                latitude = job.getDouble("latitude");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public JSONObject toJson() {
        // JSONObject.put drops the key when the value is null. So a fresh user yields no cardtype,
        // id or token keys, while header and sn come out as "".
        JSONObject ob = new JSONObject();
        try {
            ob.put("cardtype", cardtype);
            ob.put("ecardcode", ecardcode);
            ob.put("idcard", idcard);
            ob.put("token", token);
            ob.put("username", username);
            ob.put("birthdate", birthdate);
            ob.put("header", header);
            ob.put("mobile", mobile);
            ob.put("realname", realname);
            ob.put("sexcode", sexcode);
            ob.put("sn", sn);
            ob.put("id", id);
            ob.put("nationality", nationality);
            ob.put("addressstr", addressstr);
            ob.put("title", title);
            ob.put("orgid", orgid);
            // put throws JSONException for NaN or infinite doubles. These two come last, so only
            // the coordinates would be lost, and the object is still returned.
            ob.put("longitude", longitude);
            ob.put("latitude", latitude);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ob;
    }


    public void buideLocalJson(String json) {

        try {
            // A malformed string throws here, before any field changes, and the catch leaves the
            // whole object as it was.
            JSONObject ob = new JSONObject(json);
            if (!ob.isNull("cardtype"))
                cardtype = ob.getString("cardtype");
            if (!ob.isNull("ecardcode"))
                ecardcode = ob.getString("ecardcode");
            if (!ob.isNull("idcard"))
                idcard = ob.getString("idcard");
            if (!ob.isNull("token"))
                token = ob.getString("token");
            if (!ob.isNull("username"))
                username = ob.getString("username");
            if (!ob.isNull("birthdate"))
                birthdate = ob.getLong("birthdate");
            if (!ob.isNull("header"))
                header = ob.getString("header");
            if (!ob.isNull("mobile"))
                mobile = ob.getString("mobile");
            if (!ob.isNull("realname"))
                realname = ob.getString("realname");
            if (!ob.isNull("sexcode"))
                sexcode = ob.getInt("sexcode");
            if (!ob.isNull("sn"))
                sn = ob.getString("sn");
            if (!ob.isNull("id"))
                id = ob.getString("id");

            if (!ob.isNull("nationality"))
                nationality = ob.getString("nationality");
            if (!ob.isNull("addressstr"))
                addressstr = ob.getString("addressstr");
            if (!ob.isNull("title"))
                title = ob.getString("title");
            if (!ob.isNull("orgid"))
                orgid = ob.getInt("orgid");
            if (!ob.isNull("longitude"))
                longitude = ob.getDouble("longitude");

            if (!ob.isNull("latitude"))
                latitude = ob.getDouble("latitude");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
