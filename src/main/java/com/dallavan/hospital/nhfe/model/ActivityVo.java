package com.dallavan.hospital.nhfe.model;

/**
 * 活动
 */
public class ActivityVo {
}
