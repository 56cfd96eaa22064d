package com.dallavan.hospital.nhfe.model.message;

/**
 * 一条消息 (auth/msg/detail)
 */
public class MessageDetailVo {
}
