package com.dallavan.hospital.nhfe.model.physical;

import java.io.Serializable;

/**
 * 体检记录。作为 "record" 传给 PhysicalDetailActivity。
 */
public class PhysicalRecordVo implements Serializable {
    public String recordId; // 体检记录号
}
