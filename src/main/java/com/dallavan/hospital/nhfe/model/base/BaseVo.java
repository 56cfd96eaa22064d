package com.dallavan.hospital.nhfe.model.base;

import java.io.Serializable;

/**
 * 实体基类：子类只用公有字段，由 JSON 按字段名填充。
 */
public class BaseVo implements Serializable {
}
