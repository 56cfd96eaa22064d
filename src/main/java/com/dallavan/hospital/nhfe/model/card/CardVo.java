package com.dallavan.hospital.nhfe.model.card;

import java.io.Serializable;

/**
 * 卡。作为 "card" 传递。
 */
public class CardVo implements Serializable {
    public String id;
    public String belong; // 所属医院 id，空表示区域卡
    public String belongname; // 所属医院名称
    public String cardtype; // 卡类型代码
    public String cardtypetitle; // 卡类型名称
    public String cardnum; // 卡号
}
