package com.dallavan.hospital.nhfe.model.monitor;

import java.io.Serializable;

/**
 * 监测目标值。作为 "target" 传递，也作为 EventBus 事件发送。
 */
public class MonTarget implements Serializable {
}
