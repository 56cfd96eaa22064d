package com.dallavan.hospital.nhfe.model.pay;

/**
 * 支付账户
 */
public class PayAccountVo {
}
