/*
 * A message category with its unread count and the text and time of its newest message. getName
 * turns the category number into the name shown for it.
 */
package com.dallavan.hospital.nhfe.model.message;

import java.io.Serializable;

/**
 * 消息类别及其未读数。作为 "vo" 传给消息详情。
 */
public class MessageVo implements Serializable {
    /**
     * 消息大类别 1-7，与 PushInfoVo.getKinds() 相同
     */
    public int kinds;
    public int count; // 未读数
    public String content; // 最新一条消息的内容
    public long sendtime; // 最新一条消息的时间 (ms)

    /**
     * 类别名称
     */
    public String getName() {
        // Only kinds 1 to 7 have their own name. 0, negative numbers and 8 or above all fall to
        // the default.
        switch (kinds) {
            case 1:
                return "系统消息";
            case 2:
                return "预约消息";
            case 3:
                return "报告消息";
            case 4:
                return "排队消息";
            case 5:
                return "缴费消息";
            case 6:
                return "住院消息";
            case 7:
                return "健康资讯";
            default:
                return "其他消息";
        }
    }
}
