/*
 * Supplies fixed code-and-title lookup tables for several pick lists: sex, identity document type,
 * hospital rank, map app and medical card. Each list is built the first time its getter runs and
 * kept in a field, so later calls return that same list object. Each list getter has a matching
 * switch-based Str method that maps a code back to the same title and returns an empty string for
 * unknown codes, so the two must be edited together. The instance is not constructed here but
 * fetched by getInstance through a custom system service name on the app context.
 */
package com.dallavan.hospital.nhfe.cache;

import android.content.Context;

import com.app.tanklib.AppContext;
import com.dallavan.hospital.nhfe.model.DictionaryVo;

import java.util.ArrayList;

public class ModelCache {
    /**
     * Each list field stays null until its getter first runs, then holds the one mutable ArrayList
     * handed to every caller, so a caller that adds or removes entries changes what later callers
     * see.
     */
    private ArrayList<DictionaryVo> mSexTypeList;
    private ArrayList<DictionaryVo> mPaperworkList;
    private ArrayList<DictionaryVo> mHospRankList;
    private ArrayList<DictionaryVo> mMapAppList;
    private ArrayList<DictionaryVo> mMedicalCardList;

    /**
     * Looks the cache up as a named system service on the context from AppContext, and falls back
     * to that context's application context; the cast throws ClassCastException if the service
     * under that name is another type.
     */
    public static ModelCache getInstance() {
        Context con = AppContext.getContext();
        ModelCache cache = (ModelCache) con.getSystemService("com.dallavan.app.service.modelcache");
        // Fallback for a context that does not itself expose the custom service name.
        if (cache == null) {
            cache = (ModelCache) con.getApplicationContext().getSystemService("com.dallavan.app.service.modelcache");
        }
        // Fails loudly here rather than returning null, so callers can chain calls on the result
        // without a null check.
        if (cache == null) {
            throw new IllegalStateException("cache not available");
        }
        return cache;
    }

    // 获取性别选择列表
    public ArrayList<DictionaryVo> getSexTypeList() {
        // First call builds the list with iid 1 and 2; every later call skips this block and
        // returns the cached list.
        if (mSexTypeList == null) {
            mSexTypeList = new ArrayList<>();
            // A fresh DictionaryVo is made for every entry, because reusing one object would leave
            // the list holding repeated references to the last values set.
            DictionaryVo temp = new DictionaryVo();
            temp.iid = 1;
            temp.title = "男";
            mSexTypeList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 2;
            temp.title = "女";
            mSexTypeList.add(temp);
        }
        return mSexTypeList;
    }

    // 根据性别code 获取性别含义
    public String getSexStr(int sexCode) {
        // Codes match the iid values in getSexTypeList; any other code, e.g. 0 or 3, falls to
        // default and returns "".
        String temp = "";
        switch (sexCode) {
            case 1:
                temp = "男";
                break;
            case 2:
                temp = "女";
                break;
            default:
                break;
        }
        return temp;
    }

    // 获取证件类型列表
    public ArrayList<DictionaryVo> getPaperworkList() {
        // Five entries with iid 1 to 5, in the order shown.
        if (mPaperworkList == null) {
            mPaperworkList = new ArrayList<>();
            DictionaryVo temp = new DictionaryVo();
            temp.iid = 1;
            temp.title = "居民身份证";
            mPaperworkList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 2;
            temp.title = "港澳居民来往内地通行证";
            mPaperworkList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 3;
            temp.title = "台湾居民来往大陆通行证";
            mPaperworkList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 4;
            temp.title = "护照";
            mPaperworkList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 5;
            temp.title = "其它";
            mPaperworkList.add(temp);
        }
        return mPaperworkList;
    }

    // 根据证件类型code 获取证件类型含义
    public String getPaperworkStr(int paperworkCode) {
        // Mirrors getPaperworkList; for example, code 4 returns the fourth title and code 6
        // returns "".
        String temp = "";
        switch (paperworkCode) {
            case 1:
                temp = "居民身份证";
                break;
            case 2:
                temp = "港澳居民来往内地通行证";
                break;
            case 3:
                temp = "台湾居民来往大陆通行证";
                break;
            case 4:
                temp = "护照";
                break;
            case 5:
                temp = "其它";
                break;
            default:
                break;
        }
        return temp;
    }

    // 医院等级
    public ArrayList<DictionaryVo> getHospRankList() {
        // Unlike the other lists this one starts at iid 0, an entry standing for every rank,
        // followed by ranks 1 to 8.
        if (mHospRankList == null) {
            mHospRankList = new ArrayList<>();
            DictionaryVo temp = new DictionaryVo();
            temp.iid = 0;
            temp.title = "全部";
            mHospRankList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 1;
            temp.title = "三级医院";
            mHospRankList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 2;
            temp.title = "三甲医院";
            mHospRankList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 3;
            temp.title = "三乙医院";
            mHospRankList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 4;
            temp.title = "三丙医院";
            mHospRankList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 5;
            temp.title = "二级医院";
            mHospRankList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 6;
            temp.title = "一级医院";
            mHospRankList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 7;
            temp.title = "二级甲等";
            mHospRankList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 8;
            temp.title = "一级甲等";
            mHospRankList.add(temp);
        }
        return mHospRankList;
    }

    /**
     * Mirrors getHospRankList, including code 0; for example, 8 returns the last title and 9 or -1
     * returns "".
     */
    public String getHospRankStr(int hospRankCode) {
        String temp = "";
        switch (hospRankCode) {
            case 0:
                temp = "全部";
                break;
            case 1:
                temp = "三级医院";
                break;
            case 2:
                temp = "三甲医院";
                break;
            case 3:
                temp = "三乙医院";
                break;
            case 4:
                temp = "三丙医院";
                break;
            case 5:
                temp = "二级医院";
                break;
            case 6:
                temp = "一级医院";
                break;
            case 7:
                temp = "二级甲等";
                break;
            case 8:
                temp = "一级甲等";
                break;
            default:
                break;
        }
        return temp;
    }

    // 获取地图软件设置列表
    public ArrayList<DictionaryVo> getMapAppList() {
        // Holds a single entry whose iid is 0.
        if (mMapAppList == null) {
            mMapAppList = new ArrayList<>();
            DictionaryVo temp = new DictionaryVo();
            temp.iid = 0;
            temp.title = "百度地图";
            mMapAppList.add(temp);
        }
        return mMapAppList;
    }

    // 地图软件类型
    public String getMapAppStr(int mapAppCode) {
        // Only code 0 is known here; every other code returns "".
        String temp = "";
        switch (mapAppCode) {
            case 0:
                temp = "百度地图";
                break;
            default:
                break;
        }
        return temp;
    }


    // 获取医疗卡列表
    public ArrayList<DictionaryVo> getMedicalCardList() {
        // Six entries with iid 1 to 6.
        if (mMedicalCardList == null) {
            mMedicalCardList = new ArrayList<>();
            DictionaryVo temp = new DictionaryVo();
            temp.iid = 1;
            temp.title = "居民健康卡";
            mMedicalCardList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 2;
            temp.title = "就诊卡";
            mMedicalCardList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 3;
            temp.title = "医保卡";
            mMedicalCardList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 4;
            temp.title = "院内诊疗卡";
            mMedicalCardList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 5;
            temp.title = "门诊号";
            mMedicalCardList.add(temp);
            temp = new DictionaryVo();
            temp.iid = 6;
            temp.title = "诊疗卡";
            mMedicalCardList.add(temp);
        }
        return mMedicalCardList;
    }

    // 根据医疗卡code 获取医疗卡含义
    public String getMedicalCardStr(int medicalCardCode) {
        // Mirrors getMedicalCardList; code 6 returns the last title and 7 returns "".
        String temp = "";
        switch (medicalCardCode) {
            case 1:
                temp = "居民健康卡";
                break;
            case 2:
                temp = "就诊卡";
                break;
            case 3:
                temp = "医保卡";
                break;
            case 4:
                temp = "院内诊疗卡";
                break;
            case 5:
                temp = "门诊号";
                break;
            case 6:
                temp = "诊疗卡";
                break;
            default:
                break;
        }
        return temp;
    }
}
