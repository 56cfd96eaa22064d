/*
 * Describes a queue department that can nest further QueueDeptVo entries in child, forming a tree,
 * with sort as an ordering value. buideJson reads nothing and toJson returns null.
 */
package com.dallavan.hospital.nhfe.model.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONObject;

/**
 * 叫号分科实体类
 *
 */
public class QueueDeptVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public long orgid;
    public long pid;
    public String deptcode;
    public String deptname;
    public int sort;
    public List<QueueDeptVo> child;

    @Override
    public void buideJson(JSONObject item) {

    }


    @Override
    public JSONObject toJson() {
        return null;
    }
}
