package com.dallavan.hospital.nhfe.model.my;

/**
 * 当前用户的个人信息 (auth/ainfo/detail)
 */
public class UserDetailVo {
    public String realname; // 姓名
    public int sexcode; // 性别
    public long birthdate; // 生日 (ms)
    public String cardtype; // 证件类型
    public String idcard; // 证件号码
    public String mobile; // 手机号码
}
