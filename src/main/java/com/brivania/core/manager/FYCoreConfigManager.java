/*
 * Resolves the game's identity and settings by letting values saved through FYStorageUtils take
 * precedence over the application's manifest metadata read by FYMetaDataUtils. The constructor
 * runs init, which copies each resolved value into the public FY_GAME_* fields that other managers
 * read directly, so creating this singleton requires FYAPP.init to have stored the Application
 * first. Setters only write storage, and the public fields keep their old values until init runs
 * again. Missing entries come back as empty strings rather than null.
 */
package com.brivania.core.manager;

import android.app.Application;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYMetaDataUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

import org.json.JSONObject;

public class FYCoreConfigManager {

    /**
     * The public FY_GAME_* fields are snapshots set by init and read directly elsewhere, for
     * example as FYServerConfigManager's request parameters.
     */
    public String FY_GAME_COMPANYID = "";

    public String FY_GAME_APPID = "";

    public String FY_GAME_APPKEY = "";

    public String FY_GAME_ORIENTATION = "";

    public String FY_GAME_DEBUG = "";

    public String FY_GAME_CHANNELID = "";

    public String FY_GAME_EXTRA_JSON = "";

    /**
     * These private fields hold only the last value read from storage by the matching getter, not
     * the manifest fallback that getter may return.
     */
    private String companyId;

    private String gameAppId;

    private String gameAppKey;

    private String gameOrientation;

    private String gameDebug;

    private String gameChannelId;

    private String gameExtraJson;

    private String combineExtraJson;

    private String platformSplashTime;

    private String platformActivity;

    /**
     * Storage keys for saved values, distinct from the FY_GAME_* metadata names used as fallbacks.
     */
    private static final String FY_CONFIG_COMPANY_ID = "FY_CONFIG_COMPANY_ID";

    private static final String FY_CONFIG_GAME_APPID = "FY_CONFIG_GAME_APPID";

    private static final String FY_CONFIG_GAME_APPKEY = "FY_CONFIG_GAME_APPKEY";

    private static final String FY_CONFIG_GAME_ORIENTATION = "FY_CONFIG_GAME_ORIENTATION";

    private static final String FY_CONFIG_GAME_DEBUG = "FY_CONFIG_GAME_DEBUG";

    private static final String FY_CONFIG_GAME_CHANNELID = "FY_CONFIG_GAME_CHANNELID";

    private static final String FY_CONFIG_GAME_EXTRA_JSON = "FY_CONFIG_GAME_EXTRA_JSON";

    private static final String FY_CONFIG_COMBINE_EXTRA_JSON = "FY_CONFIG_COMBINE_EXTRA_JSON";

    private FYStorageUtils mStorageUtils;

    private static FYCoreConfigManager instance = null;

    /**
     * mStorageUtils must be assigned before init, because every getter init calls reads storage
     * first.
     */
    private FYCoreConfigManager() {
        mStorageUtils = new FYStorageUtils();
        init();
    }

    public static FYCoreConfigManager getInstance() {
        if (instance == null) {
            instance = new FYCoreConfigManager();
        }
        return instance;
    }

    public void init() {
        // getApplication throws IllegalArgumentException if FYAPP.init has not stored an
        // Application yet.
        Application application = FYAPP.getInstance().getApplication();
        FY_GAME_COMPANYID = getCompanyId(application);//公司ID
        FY_GAME_APPID = getGameAppId(application);
        FY_GAME_APPKEY = getGameAppKey(application);
        FY_GAME_ORIENTATION = getGameOrientation(application);
        FY_GAME_DEBUG = getGameDebug(application);
        FY_GAME_CHANNELID = getGameChannelId(application);
        FY_GAME_EXTRA_JSON = getGameExtraJson(application);
    }

    /**
     * Parses the snapshot JSON on each call and returns the key's string value, or "" when the
     * JSON is empty or the key is absent; FYCoreUrlManager reads game_issued through it. JSON
     * saved later through setGameExtraJson is seen only after init runs again.
     */
    public String getGameExtra(String key) {
        if (FY_GAME_EXTRA_JSON == null || "".equals(FY_GAME_EXTRA_JSON)) {
            return "";
        }
        JSONObject obj = FYJSONUtils.jsonToJSONObject(FY_GAME_EXTRA_JSON);
        return obj.optString(key, "");
    }

    /**
     * Turns a missing metadata entry into "", the same lookup as getRawConfig.
     */
    private String getConfig(Application application, String key) {
        String config = FYMetaDataUtils.getMetaData(application, key);
        if (config == null) {
            config = "";
        }
        return config;
    }

    private String getRawConfig(Application application, String key) {
        String config = FYMetaDataUtils.getMetaData(application, key);
        if (config == null) {
            config = "";
        }
        return config;
    }

    private String getDebugConfig(Application application, String key) {
        return getRawConfig(application, key);
    }

    /**
     * Reads the IS_DEBUG_DEVICE flag that FYServerConfigManager.setDebug writes; an unset or empty
     * value gives "0".
     */
    public String getDebug() {
        FYStorageUtils storageUtils = new FYStorageUtils();
        String debug = storageUtils.getString("IS_DEBUG_DEVICE");
        if (!FYStringUtils.isEmpty(debug)) {
            return debug;
        } else {
            return "0";
        }
    }

    public void setGameAppId(String str) {
        // Saving an empty value makes getGameAppId fall back to the manifest on its next read,
        // because the getters treat empty storage as unset.
        mStorageUtils.setString(FY_CONFIG_GAME_APPID, FYStringUtils.clearNull(str));
    }

    public void setGameAppKey(String str) {
        mStorageUtils.setString(FY_CONFIG_GAME_APPKEY, FYStringUtils.clearNull(str));
    }

    public String getCompanyId(Application application) {
        companyId = mStorageUtils.getString(FY_CONFIG_COMPANY_ID);
        if (!FYStringUtils.isEmpty(companyId)) {
            return companyId;
        } else {
            return getRawConfig(application, "FY_GAME_COMPANYID");
        }
    }

    public void setCompanyId(String str) {
        mStorageUtils.setString(FY_CONFIG_COMPANY_ID, FYStringUtils.clearNull(str));
    }

    public void setGameOrientation(String str) {
        mStorageUtils.setString(FY_CONFIG_GAME_ORIENTATION, FYStringUtils.clearNull(str));
    }

    public void setGameDebug(String str) {
        mStorageUtils.setString(FY_CONFIG_GAME_DEBUG, FYStringUtils.clearNull(str));
    }

    public void setGameChannelId(String str) {
        mStorageUtils.setString(FY_CONFIG_GAME_CHANNELID, FYStringUtils.clearNull(str));
    }

    public void setGameExtraJson(String str) {
        mStorageUtils.setString(FY_CONFIG_GAME_EXTRA_JSON, FYStringUtils.clearNull(str));
    }

    /**
     * Example: with nothing stored and manifest FY_GAME_APPID set to 123, this returns "123";
     * after setGameAppId("456") it returns "456".
     */
    public String getGameAppId(Application application) {
        gameAppId = mStorageUtils.getString(FY_CONFIG_GAME_APPID);
        if (!FYStringUtils.isEmpty(gameAppId)) {
            return gameAppId;
        } else {
            return getRawConfig(application, "FY_GAME_APPID");
        }
    }


    /**
     * Same storage-then-metadata order as the other getters, with the stored value returned as is
     * when non-empty.
     */
    public String getGameAppKey(Application application) {
        gameAppKey = mStorageUtils.getString(FY_CONFIG_GAME_APPKEY);
        if (!FYStringUtils.isEmpty(gameAppKey)) {
            try {
                return gameAppKey == null ? "" : gameAppKey;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return getConfig(application, "FY_GAME_APPKEY");
        }
    }

    public String getGameOrientation(Application application) {
        gameOrientation = mStorageUtils.getString(FY_CONFIG_GAME_ORIENTATION);
        if (!FYStringUtils.isEmpty(gameOrientation)) {
            return gameOrientation;
        } else {
            return getRawConfig(application, "FY_GAME_ORIENTATION");
        }
    }

    public String getGameDebug(Application application) {
        gameDebug = mStorageUtils.getString(FY_CONFIG_GAME_DEBUG);
        if (!FYStringUtils.isEmpty(gameDebug)) {
            return gameDebug;
        } else {
            // getDebugConfig only forwards to getRawConfig.
            return getDebugConfig(application, "FY_GAME_DEBUG");
        }
    }

    public String getGameChannelId(Application application) {
        gameChannelId = mStorageUtils.getString(FY_CONFIG_GAME_CHANNELID);
        if (!FYStringUtils.isEmpty(gameChannelId)) {
            return gameChannelId;
        } else {
            return getRawConfig(application, "FY_GAME_CHANNELID");
        }
    }

    public String getGameExtraJson(Application application) {
        gameExtraJson = mStorageUtils.getString(FY_CONFIG_GAME_EXTRA_JSON);
        if (!FYStringUtils.isEmpty(gameExtraJson)) {
            return gameExtraJson;
        } else {
            return getRawConfig(application, "FY_GAME_EXTRA_JSON");
        }
    }

    public void setCombineExtraJson(String str) {
        mStorageUtils.setString(FY_CONFIG_COMBINE_EXTRA_JSON, FYStringUtils.clearNull(str));
    }

    /**
     * The names differ here: FY_CONFIG_COMBINE_EXTRA_JSON is the storage key and
     * FY_COMBINE_EXTRA_JSON the metadata fallback. init does not call this, so no public snapshot
     * field exists for it.
     */
    public String getCombineExtraJson(Application application) {
        combineExtraJson = mStorageUtils.getString(FY_CONFIG_COMBINE_EXTRA_JSON);
        if (!FYStringUtils.isEmpty(combineExtraJson)) {
            return combineExtraJson;
        } else {
            return getRawConfig(application, "FY_COMBINE_EXTRA_JSON");
        }
    }

    /**
     * These two read metadata only, with no storage override.
     */
    public String getPlatformSplashTime(Application application) {
        return getRawConfig(application, "FY_PLATFORM_SPLASH_TIME");
    }

    public String getPlatformActivity(Application application) {
        return getRawConfig(application, "FY_PLATFORM_ACTIVITY");
    }

}
