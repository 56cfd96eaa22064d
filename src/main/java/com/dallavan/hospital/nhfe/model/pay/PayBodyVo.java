/*
 * The payment details for one order: hospital, user, patient, business type and the HIS
 * references. They are gathered into one JSON object, whose text becomes the order body.
 */
package com.dallavan.hospital.nhfe.model.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付业务内容，以 JSON 文本作为订单的 body 发送。
 */
public class PayBodyVo {
    public String hospitalCode; // 医院 id
    public String uid; // 用户 id
    public String fid; // 就诊人 id
    public int bustype; // 业务类型
    public String invoiceNumber; // 发票号
    public String hisOrderNumber; // HIS 订单号
    public String identificationNumbers; // 待缴费项目标识

    /**
     * 未赋值（null）的文字字段不写入。
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("hospitalCode", hospitalCode);
            json.put("uid", uid);
            json.put("fid", fid);
            // bustype is a primitive int, so it is always written, as 0 if it was never set.
            json.put("bustype", bustype);
            json.put("invoiceNumber", invoiceNumber);
            json.put("hisOrderNumber", hisOrderNumber);
            json.put("identificationNumbers", identificationNumbers);
        } catch (JSONException e) {
            // If a put failed, the object would hold only the keys written before it, and it would
            // still be returned.
            e.printStackTrace();
        }
        return json;
    }
}
