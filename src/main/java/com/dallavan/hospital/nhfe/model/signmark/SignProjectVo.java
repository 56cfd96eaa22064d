/*
 * One entry holding an item string and an address string.
 */
package com.dallavan.hospital.nhfe.model.signmark;

import com.dallavan.hospital.nhfe.model.base.BaseVo;

public class SignProjectVo extends BaseVo {
    public String item;
    public String address;
}
