/*
 * Stores and loads objects as fastjson strings in TPreferences under keys the caller gives. The
 * hospital methods are thin wrappers that do nothing, or return null, for a null or empty key.
 * Saving goes through saveDataToLocal, and reading uses parseObject for one HospVo or parseArray
 * for a list. Clearing writes an empty string, which both readers turn into null.
 */
package com.dallavan.hospital.nhfe.util;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.TPreferences;
import com.dallavan.hospital.nhfe.model.HospVo;

import java.util.List;

import org.json.JSONArray;

/**
 * 数据的本地化存储工具类
 */
public class LocalDataUtil {
    /**
     * Created lazily by getInstance; the class keeps no other state.
     */
    private static LocalDataUtil localDataUtil = null;

    private LocalDataUtil() {

    }

    public static LocalDataUtil getInstance() {
        if (localDataUtil == null) {
            localDataUtil = new LocalDataUtil();
        }
        return localDataUtil;
    }

    /**
     * 数据本地化保存实现
     */
    private void saveDataToLocal(String key, Object obj) {
        // A null object is written as an empty string, which getDataFromLocal and getListFromLocal
        // both treat as absent.
        if (obj != null)
            TPreferences.getInstance().setStringData(key, JSON.toJSONString(obj));

        else
            TPreferences.getInstance().setStringData(key, "");
    }

    /**
     * 数据本地化读取实现
     */
    public <T> T getDataFromLocal(String key, Class<T> clazz) {
        String json = TPreferences.getInstance().getStringData(key);
        if (json != null && !json.equals(""))
            return JSON.parseObject(json, clazz);
        else
            return null;

    }

    /**
     * 数据本地化读取实现
     */
    public <T> List<T> getListFromLocal(String key, Class<T> clazz) {
        String json = TPreferences.getInstance().getStringData(key);
        if (json != null && !json.equals(""))
            return JSON.parseArray(json, clazz);
        else
            return null;

    }


    /**
     * 返回已经选择了得医院信息
     *
     * @return HospVo
     */
    public HospVo getHasSelectedHosp(String type) {
        if (type != null && !type.equals(""))
            return getDataFromLocal(type, HospVo.class);
        return null;
    }

    /**
     * 设置手机缓存的医院信息
     */
    public void setHasVisitHospital(List<HospVo> mHospVos, String type) {
        // A key holds whatever shape was saved last, so a list key must be read with
        // getHasVisitHospital and a single-hospital key with getHasSelectedHosp.
        if (type != null && !type.equals(""))
            saveDataToLocal(type, mHospVos);

    }

    /**
     * 设置已经选的医院
     *
     * @param mHospVo
     * @param type
     */
    public void setHasSelectHospital(HospVo mHospVo, String type) {
        if (type != null && !type.equals(""))
            saveDataToLocal(type, mHospVo);
    }

    /**
     * 读取手机已缓存的医院信息
     */
    public List<HospVo> getHasVisitHospital(String type) {
        if (type != null && !type.equals(""))
            return getListFromLocal(type, HospVo.class);

        else
            return null;
    }


    /**
     * 清楚之前选中的医院信息
     */
    public void clearSelectHospital(String type) {
        if (type != null && !type.equals(""))
            saveDataToLocal(type, null);
    }

	/*********************************** other function ******************************************/

    /**
     * 数据添加
     *
     * @param jarr
     * @param obj
     */
    public boolean putObjectTOJsonArray(JSONArray jarr, Object obj) {
        // Returns false for a null array or object, and also when put throws; the exception itself
        // is dropped.
        boolean flag = false;
        if (obj == null)
            return flag;
        if (jarr == null)
            return flag;

        try {
            jarr.put(obj);
            flag = true;
        } catch (Exception e) {

        }
        return flag;
    }
}
