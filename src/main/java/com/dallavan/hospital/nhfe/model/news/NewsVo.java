package com.dallavan.hospital.nhfe.model.news;

import java.util.ArrayList;

/**
 * 健康资讯：栏目、已订阅栏目和资讯列表
 */
public class NewsVo {
    public ArrayList<NewsColumnVo> columns; // 全部栏目
    public String ownersub; // 已订阅栏目的 gbcode，形如 ",a,b,"
    public ArrayList<NewsItemVo> news; // 资讯
}
