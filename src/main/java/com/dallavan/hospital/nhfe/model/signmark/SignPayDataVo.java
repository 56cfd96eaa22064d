/*
 * Holds a pre-calculation result: its id, total fee, self-pay amount, insurance type, and a list
 * of itemized SignPayProjectVo lines.
 */
package com.dallavan.hospital.nhfe.model.signmark;

import com.dallavan.hospital.nhfe.model.base.BaseVo;

import java.util.ArrayList;

public class SignPayDataVo extends BaseVo {
    public String precalId;
    public String totalFee;
    public String selfPay;
    public String insuranceType;
    public ArrayList<SignPayProjectVo> items;
}
