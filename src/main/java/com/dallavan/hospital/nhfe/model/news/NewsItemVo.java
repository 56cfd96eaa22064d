package com.dallavan.hospital.nhfe.model.news;

/**
 * 资讯
 */
public class NewsItemVo {
    public String id;
    public String imgurl; // 图片地址
    public String title; // 标题
    public long createdon; // 发布时间 (ms)
    public int count; // 阅读次数
}
