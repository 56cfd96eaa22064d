package com.dallavan.hospital.nhfe.model.pay;

/**
 * 第三方支付订单 (auth/hos/getPayOrderStr)
 */
public class PayOrderVo {
    /**
     * 支付宝：订单串；微信：预支付信息的 JSON 文本
     */
    public String orderStr;
}
