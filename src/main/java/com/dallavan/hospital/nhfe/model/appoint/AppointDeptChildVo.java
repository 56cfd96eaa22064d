/*
 * One department entry with code, name, summary, address and the isLeaf flag. It has the same
 * fields as AppointDeptVo except the child list, so it forms the second and last level of that
 * department tree.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointDeptChildVo extends AbsBaseVoSerializ {
    public int isLeaf;//判断该科室是否为叶级节点（是否为具体科室）0、非叶级节点（非具体科室，它下面的科室是空） 1、叶级节点（具体科室）
    public String departmentSummary; // 科室概要
    public String departmentCode; // 科室代码
    public String departmentName; // 科室名称
    public String deptAddress; // 科室地址

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
