/*
 * A top-level department entry: the same five fields as AppointDeptChildVo, plus child, the
 * departments under it.
 */
package com.dallavan.hospital.nhfe.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointDeptVo extends AbsBaseVoSerializ {
    public int isLeaf;//判断该科室是否为叶级节点（是否为具体科室）0、非叶级节点（非具体科室，它下面的科室是空） 1、叶级节点（具体科室）
    public String departmentSummary; // 科室概要
    public String departmentCode; // 科室代码
    public String departmentName; // 科室名称
    public String deptAddress; // 科室地址
    /**
     * Holds AppointDeptChildVo items, which have no child list of their own, so the tree is at
     * most two levels deep. It stays null unless assigned, since nothing here creates it.
     */
    public List<AppointDeptChildVo> child;

    @Override
    public void buideJson(JSONObject job) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
