package com.dallavan.hospital.nhfe.model.message;

/**
 * 一条消息 (auth/msg/detail)
 */
public class MessageDetailVo {
    public int id;
    public int kinds; // 消息大类别 1-7
    public String title; // 标题
    public String content; // 内容
    public long sendtime; // 发送时间 (ms)
    public int readflag; // 1 已读，0 未读（本页返回前的状态）
}
