package com.dallavan.hospital.nhfe.model.record;

import java.io.Serializable;

/**
 * 病历分组中的一条病历 (MyRecordVo.records)
 */
public class RecordVo implements Serializable {
}
