package com.dallavan.hospital.nhfe.model;

import java.io.Serializable;

/**
 * 医生
 */
public class DoctorVo implements Serializable {
}
