package com.dallavan.hospital.nhfe.model.record;

import java.io.Serializable;

/**
 * 病历详情中的病历本身 (MyRecordDetailVo.record)
 */
public class MyRecordDetail implements Serializable {
}
