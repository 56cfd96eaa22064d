package com.dallavan.hospital.nhfe.model.my;

import java.io.Serializable;

/**
 * 家庭成员 (AppointIndexVo.family)
 */
public class MyFamilyVo implements Serializable {
}
