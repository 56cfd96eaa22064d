package com.dallavan.hospital.nhfe.model;

import java.io.Serializable;

/**
 * 医保参数 (BudgetVo.insuranceParameters)
 */
public class InsuranceVo implements Serializable {
}
