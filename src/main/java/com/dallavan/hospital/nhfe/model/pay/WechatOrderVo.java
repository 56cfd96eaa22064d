/*
 * WeChat prepay fields parsed from the order string's JSON, one string per key.
 */
package com.dallavan.hospital.nhfe.model.pay;

/**
 * 微信预支付信息，由 PayOrderVo.orderStr 解析而来（"package" 已改名为 "packagevalue"）。
 */
public class WechatOrderVo {
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packagevalue;
    public String sign;
}
