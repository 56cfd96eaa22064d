/*
 * One itemized payment line, holding a display name and its fee as text.
 */
package com.dallavan.hospital.nhfe.model.signmark;

import com.dallavan.hospital.nhfe.model.base.BaseVo;

public class SignPayProjectVo extends BaseVo {
    public String displayName;//项目名称
    public String value;//项目费用
}
