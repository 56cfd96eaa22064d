/*
 * Holds the app-wide session state and a few small persisted lists, kept in TPreferences and
 * LocalDataUtil. On start it sets up preferences, Fresco and the location service, then restores
 * any saved login user from its JSON and builds the self patient from it. setLoginUser saves the
 * user and rebuilds the self patient. clearInfo drops the user, token and sn, and isLogin needs
 * both a user in memory and a stored token. The current hospital loads lazily and falls back to a
 * built-in default, two search histories are kept as JSON lists with the newest first, and
 * getSystemService hands out the shared ModelCache under a custom name.
 */
package com.dallavan.hospital.nhfe;

import android.os.Environment;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.BaseApplication;
import com.app.tanklib.TPreferences;
import com.dallavan.hospital.nhfe.cache.ModelCache;
import com.dallavan.hospital.nhfe.model.HospVo;
import com.dallavan.hospital.nhfe.model.account.LoginUser;
import com.dallavan.hospital.nhfe.model.family.FamilyVo;
import com.dallavan.hospital.nhfe.model.my.DemographicinfoVo;
import com.dallavan.hospital.nhfe.model.my.HosVo;
import com.dallavan.hospital.nhfe.util.LocalDataUtil;
import com.dallavan.hospital.nhfe.util.location.LocationService;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用：登录用户（保存在本地，启动时恢复）、本人就诊人、当前医院、搜索历史与字典缓存。
 */
public class AppApplication extends BaseApplication {
    /**
     * Custom service name: getSystemService returns the shared ModelCache for it instead of asking
     * Android.
     */
    public static final String MODEL_CACHE_SERVICE = "com.dallavan.app.service.modelcache";
    /**
     * KEY_LOGIN_USER holds the user as JSON and the two history keys hold JSON lists; KEY_HOSP is
     * the key handed to LocalDataUtil for the chosen hospital.
     */
    private static final String KEY_LOGIN_USER = "loginUser";
    private static final String KEY_HIS_SEARCH_HOS = "hisSearchHos";
    private static final String KEY_HIS_FEE_QUERY_HOS = "hisFeeQueryHos";
    private static final String KEY_HOSP = "hospVo";

    /** 未读消息总数 */
    public static int messageCount;
    public LocationService locationService;

    /**
     * A null user means logged out; selfFamilyVo is derived from it and cleared with it.
     */
    private LoginUser loginUser;
    private FamilyVo selfFamilyVo;
    private HospVo hospVo;
    private DemographicinfoVo demographicinfoVo;
    /**
     * One instance for the whole process, with every tab open by default; getSetting returns this
     * same object.
     */
    private final Setting setting = new Setting();
    private final ModelCache modelCache = new ModelCache();

    @Override
    public void onCreate() {
        super.onCreate();
        // Touches the preference singleton before anything below reads from it.
        TPreferences.getInstance();
        Fresco.initialize(this);
        locationService = new LocationService(getApplicationContext());
        String json = TPreferences.getInstance().getStringData(KEY_LOGIN_USER);
        // A missing key means nobody was logged in, and then loginUser and selfFamilyVo stay null.
        if (json != null) {
            loginUser = new LoginUser();
            loginUser.buideLocalJson(json);
            initSelfFamilyVo();
        }
    }

    @Override
    public Object getSystemService(String name) {
        // Any other name goes to the normal Android lookup.
        if (MODEL_CACHE_SERVICE.equals(name)) {
            return modelCache;
        }
        return super.getSystemService(name);
    }

    public LoginUser getLoginUser() {
        return loginUser;
    }

    public void setLoginUser(LoginUser loginUser) {
        this.loginUser = loginUser;
        // Saved at once so that onCreate can restore the user after a restart; the argument must
        // not be null because toJson is called on it.
        TPreferences.getInstance().setStringData(KEY_LOGIN_USER, loginUser.toJson().toString());
        // Rebuilt so the self patient matches the new user data, for example a new avatar or name.
        initSelfFamilyVo();
    }

    public boolean isLogin() {
        // Both checks are needed, because the token can be gone while a user object still exists.
        return loginUser != null && TPreferences.getInstance().getStringData("token") != null;
    }

    /**
     * Logout clears the memory state, the unread count and the stored user, token and sn. The
     * current hospital and the search histories are kept.
     */
    public void clearInfo() {
        loginUser = null;
        selfFamilyVo = null;
        messageCount = 0;
        TPreferences.getInstance().setStringData(KEY_LOGIN_USER, null);
        TPreferences.getInstance().setStringData("token", null);
        TPreferences.getInstance().setStringData("sn", null);
    }

    /** 本人作为就诊人 */
    public void initSelfFamilyVo() {
        // loginUser must be set before this runs. Each call creates a new FamilyVo, so an object
        // taken earlier from getSelfFamilyVo keeps the old values.
        selfFamilyVo = new FamilyVo();
        selfFamilyVo.id = loginUser.id;
        selfFamilyVo.name = loginUser.realname;
        selfFamilyVo.relationtitle = "本人";
        // Converted to text with String.valueOf, because FamilyVo keeps it as a String.
        selfFamilyVo.sexcode = String.valueOf(loginUser.sexcode);
        selfFamilyVo.birthdate = loginUser.birthdate;
        selfFamilyVo.cardtype = loginUser.cardtype;
        selfFamilyVo.idcard = loginUser.idcard;
        selfFamilyVo.mobile = loginUser.mobile;
    }

    public FamilyVo getSelfFamilyVo() {
        return selfFamilyVo;
    }

    /** 当前医院：最近一次选择的医院（ChooseHospActivity），没有选择过时为本院 */
    public HospVo getHospVo() {
        // Read from storage only while the field is still null; later calls return the cached
        // object.
        if (hospVo == null) {
            hospVo = LocalDataUtil.getInstance().getHasSelectedHosp(KEY_HOSP);
        }
        // With nothing stored, a default hospital with id "1" and code "H001" is used. It stays in
        // memory only and is not written to storage.
        if (hospVo == null) {
            hospVo = new HospVo();
            hospVo.id = "1";
            hospVo.code = "H001";
            hospVo.title = "安和医疗集团中心医院";
        }
        return hospVo;
    }

    /**
     * The cache and the storage are updated together, so getHospVo returns the same hospital now
     * and after a restart.
     */
    public void setHospVo(HospVo vo) {
        hospVo = vo;
        LocalDataUtil.getInstance().setHasSelectHospital(vo, KEY_HOSP);
    }

    public Setting getSetting() {
        return setting;
    }

    public DemographicinfoVo getDemographicinfoVo() {
        return demographicinfoVo;
    }

    public String getStoreDir() {
        // The external pictures directory can be null when external storage is unavailable, and
        // then the internal files directory is used.
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        // Creates the directory if needed. The path ends with a separator so a file name can be
        // appended directly, e.g. getStoreDir() + "headerView.jpg".
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public void showShortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void showLongToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public List<HosVo> getHisSearchHos() {
        List<HosVo> list = LocalDataUtil.getInstance().getListFromLocal(KEY_HIS_SEARCH_HOS, HosVo.class);
        // Never returns null. An absent list becomes an empty modifiable list, and addHisSearchHos
        // adds to it.
        return list == null ? new ArrayList<HosVo>() : list;
    }

    /**
     * Inserts at the front so the newest search comes first, unless a stored entry has the same
     * id; then the list and its order stay as they are. A stored entry with a null id never
     * matches.
     */
    public void addHisSearchHos(HosVo vo) {
        List<HosVo> list = getHisSearchHos();
        for (HosVo item : list) {
            if (item.id != null && item.id.equals(vo.id)) {
                return;
            }
        }
        list.add(0, vo);
        // Written straight to TPreferences as JSON under the same key that getHisSearchHos reads
        // through LocalDataUtil.
        TPreferences.getInstance().setStringData(KEY_HIS_SEARCH_HOS, JSON.toJSONString(list));
    }

    public void clearHisSearchHos() {
        TPreferences.getInstance().setStringData(KEY_HIS_SEARCH_HOS, null);
    }

    /**
     * Same pattern as getHisSearchHos, but for the fee-query HosVo type and its own key.
     */
    public List<com.dallavan.hospital.nhfe.model.onedaylist.HosVo> getHisFeeQueryHos() {
        List<com.dallavan.hospital.nhfe.model.onedaylist.HosVo> list = LocalDataUtil.getInstance()
                .getListFromLocal(KEY_HIS_FEE_QUERY_HOS, com.dallavan.hospital.nhfe.model.onedaylist.HosVo.class);
        return list == null ? new ArrayList<com.dallavan.hospital.nhfe.model.onedaylist.HosVo>() : list;
    }

    /**
     * Duplicates are matched by orgname, not id, so a second pick with the same orgname is ignored
     * even if its id differs.
     */
    public void addHisFeeQueryHos(com.dallavan.hospital.nhfe.model.onedaylist.HosVo vo) {
        List<com.dallavan.hospital.nhfe.model.onedaylist.HosVo> list = getHisFeeQueryHos();
        for (com.dallavan.hospital.nhfe.model.onedaylist.HosVo item : list) {
            if (item.orgname != null && item.orgname.equals(vo.orgname)) {
                return;
            }
        }
        list.add(0, vo);
        TPreferences.getInstance().setStringData(KEY_HIS_FEE_QUERY_HOS, JSON.toJSONString(list));
    }
}
