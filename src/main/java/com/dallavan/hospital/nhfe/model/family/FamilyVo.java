package com.dallavan.hospital.nhfe.model.family;

import java.io.Serializable;

/**
 * 家庭成员（就诊人）。作为 "family"/"patient" 传递。
 */
public class FamilyVo implements Serializable {
    public String id;
    public String name; // 姓名
    public String relation; // 关系代码
    public String relationtitle; // 关系，如 "本人"
    public String sexcode; // 性别："1" 男，"2" 女
    public long birthdate; // 生日 (ms)
    public String age; // 年龄
    public String cardtype; // 证件类型
    public String idcard; // 证件号码
    public String mobile; // 手机号码
}
