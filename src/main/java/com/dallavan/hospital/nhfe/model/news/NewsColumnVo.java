package com.dallavan.hospital.nhfe.model.news;

/**
 * 资讯栏目
 */
public class NewsColumnVo {
    public String gbcode; // 栏目代码，"-1" 为固定栏目
    public String title; // 栏目名称
}
