package com.dallavan.hospital.nhfe.model.pay;

/**
 * 住院记录
 */
public class PayInHospRecordVo {
    public int status; // 1 已经住院，2 尚未住院
}
