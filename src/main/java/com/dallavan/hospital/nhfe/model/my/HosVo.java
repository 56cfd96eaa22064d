package com.dallavan.hospital.nhfe.model.my;

import java.io.Serializable;

/**
 * 医院（搜索结果、医院主页）。作为 "vo"/"result" 传递，并保存在搜索历史中。
 */
public class HosVo implements Serializable {
    public String id;
    public String title; // 名称
    public String address; // 地址
    public String telephone; // 电话
    public String fax; // 传真
    public String website; // 网址
    public String introduce; // 简介 (HTML)
    public String traffic; // 交通 (HTML)
}
