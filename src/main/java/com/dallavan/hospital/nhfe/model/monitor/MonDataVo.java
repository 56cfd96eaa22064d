package com.dallavan.hospital.nhfe.model.monitor;

/**
 * 一条监测记录；新增后作为 EventBus 事件发送。
 */
public class MonDataVo {
}
