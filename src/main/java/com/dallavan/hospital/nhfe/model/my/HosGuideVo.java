package com.dallavan.hospital.nhfe.model.my;

/**
 * 院内导航图片
 */
public class HosGuideVo {
    public String url; // 原图地址
    public String remark; // 说明

    /**
     * 取指定尺寸的图片地址：尺寸后缀加在文件扩展名之前，
     * 如 "http://h/p/a.jpg" 加 "_360x0" 得 "http://h/p/a_360x0.jpg"；没有扩展名时加在末尾。
     */
    public String matchUrl(String suffix) {
        int dot = url.lastIndexOf('.');
        if (dot > url.lastIndexOf('/')) {
            return url.substring(0, dot) + suffix + url.substring(dot);
        }
        return url + suffix;
    }
}
