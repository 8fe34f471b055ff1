/*
 * Wraps an ad mediation container that is loaded by reflection in a lazily created singleton. Each
 * ad call checks its request, sends a trace event and debugger records, and forwards the call to
 * the container through runOnUiThread on the app's top activity. Container results come back
 * through one shared callback object, which traces and logs them and passes them to the listener
 * saved by doInit; results that arrive before a listener is set are dropped. doInit should run
 * first, because it fetches the server ad configuration that loadReward reads per placement to
 * decide whether the placement is enabled. Unity reaches the same methods through bridgeDoInit and
 * bridgeCallFunc, which build request objects from JSON strings, and the lifecycle and application
 * hooks pass straight through to the container.
 */
package com.brivania.admediation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brivania.admediation.bean.FYAMInfo;
import com.brivania.admediation.bean.FYAMInitInfo;
import com.brivania.admediation.bean.FYAMLoadBannerInfo;
import com.brivania.admediation.bean.FYAMResponse;
import com.brivania.admediation.manager.FYAMServerConfigManager;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDRegistVersionInfo;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * Meant to be used only through getInstance; the private constructor keeps other code from
 * creating a second instance with its own container.
 */
public class FYADMediation {

    public static final String INTERNAL_VERSION = "10059";
    /**
     * Goes into every trace record and the debugger module registration, and is returned by
     * version().
     */
    public static final String VERSION = "3.3.36";
    public static final String NAME = "FYADMediation";
    /**
     * Set by doInit and read by every method of mContainerCallback; a later valid doInit call
     * replaces it.
     */
    private FYAMCallback mListener;
    private static FYADMediation instance;
    /**
     * Stays null when the container class cannot be loaded, instantiated or cast.
     */
    private FYADMediationContainerProtocol mContainer;
    private FYAMInitInfo initInfo;
    private int failureCount;
    /**
     * Cached debugger instance used by sendDebugger and module registration; logDebugger gets the
     * debugger through FYDebugger.getInstance() on each call.
     */
    private FYDebugger mDebugger;

    private FYADMediation() {
        try {
            // Class.forName throws instead of returning null when the class is absent, so a
            // missing container ends up in the catch block.
            Class mediation = Class.forName("com.brivania.admediation.third.FYADMediationContainer");
            if (mediation == null) {
                FYLog.e("FYADMediationContainer not found");
            } else {
                this.mContainer = (FYADMediationContainerProtocol) mediation.newInstance();
            }
        } catch (Exception e) {
            // Reached for a missing class, a failed newInstance (which needs an accessible
            // no-argument constructor), or a ClassCastException when the class does not implement
            // the protocol.
            FYLog.e("FYADMediationContainer not found");
            e.printStackTrace();
        }
        if (this.mContainer == null) {
            FYLog.e("FYADMediationContainer init fail");
        } else {
            // The shared callback is registered before any doInit, so results the container
            // reports early reach mContainerCallback and are dropped while mListener is still
            // null.
            this.mContainer.setCallback(this.mContainerCallback);
        }
        // The constructor runs once per singleton, so the module is registered with the debugger
        // only once.
        mDebugger = FYDebugger.getInstance();
        registerDebugerModule();
    }

    /**
     * The first call builds the instance and loads the container; every later call returns that
     * same object.
     */
    public static FYADMediation getInstance() {
        if (instance == null) {
            instance = new FYADMediation();
        }
        return instance;
    }

    public void doInit(final FYAMInitInfo initInfo, final FYAMCallback listener) {
        // A null listener or initInfo only produces debugger records with status 210102. No
        // callback fires, and mListener and the stored initInfo keep their earlier values.
        if (listener == null) {
            final FYAMResponse response = createResponse(210102, "listener 不能为空");
            sendDebugger("doInit", "", response.getExtraMessage(), "false", "失败");
            logDebugger("doInit", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "失败");

            return;
        }
        if (initInfo == null) {
            final FYAMResponse response = createResponse(210102, "initInfo 不能为空");
            sendDebugger("doInit", "", response.getExtraMessage(), "false", "失败");
            logDebugger("doInit", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "失败");
            return;
        }

        // The listener is stored before the config request starts so that the failure branch,
        // which goes through mContainerCallback, has someone to deliver to.
        this.mListener = listener;
        this.initInfo = initInfo;
        // 获取服务端的广告配置
        FYAMServerConfigManager.getInstance().getServerConfig(new FYAMServerConfigManager.FYHttpCallback() {
            @Override
            public void onComplete() {
                // Container init is posted to the UI thread of the top activity, whatever thread
                // delivers onComplete.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContainer.doInit(initInfo);
                    }
                });
            }

            @Override
            public void onFailed() {
                // On a failed config fetch the container is never initialised. A 210102 response
                // is built here and sent through the shared callback, so it is traced and
                // delivered like a container result.
                FYAMResponse response = new FYAMResponse();
                response.setMessage("初始化失败");
                response.setStatus(210102);
                mContainerCallback.fyamInitCallback(response);
            }
        });
        // The trace and the "success" debugger records are sent as soon as the config request is
        // issued, before its outcome is known. A later failure shows up only as an init callback.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setProjectVersion(VERSION);
        info.setProject("admediation");
        info.setLevel("1");
        info.setDesc("init");
        info.setId("90001");
        FYLogTrace.getInstance().report(info);
        sendDebugger("doInit", initInfo.getParams(), "", "success", "成功");

        logDebugger("doInit", "", "", "成功");
    }


    public void loadReward(final FYAMInfo initInfo) {
        if (initInfo == null) {
            final FYAMResponse response = createResponse(210102, "initInfo 不能为空");
            sendDebugger("loadReward", "", response.getExtraMessage(), "false", "initInfo 不能为空");
            logDebugger("loadReward", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "initInfo 不能为空");
            return;
        }
        // 判断 状态
        JSONObject record = (JSONObject) FYAMServerConfigManager.getInstance().getMap().get(initInfo.getPlacementId());
        // Unknown placement: the method answers with 210206 through the reward callback and
        // returns before tracing, so no load_reward trace is sent.
        if (record == null) {
            FYAMResponse response = new FYAMResponse();
            response.setMessage("星云平台未找到匹配的广告ID");
            response.setDataValue("placement_id", initInfo.getPlacementId());
            response.setStatus(210206);
            mContainerCallback.fyamRewardCallback(response);
            return;
        }
        // 状态为 1 时广告位启用
        String status = record.optString("status");
        // optString returns "" for a missing key and turns a number into its string form. So
        // {"status":1} or {"status":"1"} forwards the load, while {"status":"0"} or a record with
        // no status gives 210206.
        if ("1".equals(status)) {
            // runOnUiThread runs the action at once when the caller is already on the UI thread;
            // otherwise it queues the action.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContainer.loadReward(initInfo);
                }
            });
        } else {
            // A disabled placement uses the same 210206 code as an unknown one; only the message
            // text differs.
            FYAMResponse response = new FYAMResponse();
            response.setMessage("星云平台广告位停用");
            response.setDataValue("placement_id", initInfo.getPlacementId());
            response.setStatus(210206);
            mContainerCallback.fyamRewardCallback(response);
        }
        // Reached for both enabled and disabled placements, so this trace and the success records
        // do not show whether the load was forwarded.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setProjectVersion(VERSION);
        info.setProject("admediation");
        info.setLevel("1");
        info.setDesc("load_reward");
        info.setId("90003");
        FYLogTrace.getInstance().report(info);
        sendDebugger("loadReward", initInfo.getParams(), "", "success", "成功");
        logDebugger("loadReward", initInfo.getParams(), "", "成功");

    }

    public void showReward(final FYAMInfo initInfo) {
        if (initInfo == null) {
            final FYAMResponse response = createResponse(210102, "initInfo 不能为空");
            sendDebugger("showReward", "", response.getExtraMessage(), "false", "initInfo 不能为空");
            logDebugger("showReward", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "initInfo 不能为空");
            return;
        }
        // Unlike loadReward, show is forwarded without looking up the placement in the server
        // config.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.showReward(initInfo);
            }
        });

        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setProjectVersion(VERSION);
        info.setProject("admediation");
        info.setLevel("1");
        info.setDesc("show_reward");
        info.setId("90004");
        info.setExtra(initInfo.getPlacementId());
        FYLogTrace.getInstance().report(info);

        sendDebugger("showReward", initInfo.getParams(), "", "success", "成功");

        logDebugger("showReward", initInfo.getParams(), "", "成功");
    }


    /**
     * Returns "0" for a null request; otherwise it returns the container's string unchanged.
     */
    public String isRewardLoad(final FYAMInfo initInfo) {
        if (initInfo == null) {
            final FYAMResponse response = createResponse(210102, "initInfo 不能为空");
            sendDebugger("isRewardLoad", "", response.getExtraMessage(), "false", "initInfo 不能为空");
            logDebugger("isRewardLoad", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "initInfo 不能为空");

            return "0";
        }
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setProjectVersion(VERSION);
        info.setProject("admediation");
        info.setLevel("1");
        info.setDesc("is_reward_load");
        info.setId("90006");
        info.setExtra(initInfo.getPlacementId());
        FYLogTrace.getInstance().report(info);
        sendDebugger("isRewardLoad", initInfo.getParams(), "", "success", "成功");

        logDebugger("isRewardLoad", initInfo.getParams(), "", "成功");
        // The container is queried directly on the calling thread and not posted, because its
        // answer becomes this method's return value.
        return mContainer.isRewardLoad(initInfo);
    }

    public void loadBanner(final FYAMLoadBannerInfo initInfo) {
        if (initInfo == null) {
            final FYAMResponse response = createResponse(210102, "initInfo 不能为空");
            sendDebugger("loadBanner", "", response.getExtraMessage(), "false", "initInfo 不能为空");
            logDebugger("loadBanner", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "initInfo 不能为空");
            return;
        }
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setProjectVersion(VERSION);
        info.setProject("admediation");
        info.setLevel("1");
        info.setDesc("load_banner");
        info.setId("90007");
        // Banner traces carry the request params as extra, while the other ad calls carry the
        // placement id.
        info.setExtra(initInfo.getParams());
        FYLogTrace.getInstance().report(info);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.loadBanner(initInfo);
            }
        });
        sendDebugger("loadBanner", initInfo.getParams(), "", "success", "成功");

        logDebugger("loadBanner", initInfo.getParams(), "", "成功");
    }


    public void showBanner(final FYAMInfo initInfo) {
        if (initInfo == null) {
            final FYAMResponse response = createResponse(210102, "initInfo 不能为空");
            sendDebugger("showBanner", "", response.getExtraMessage(), "false", "initInfo 不能为空");
            logDebugger("showBanner", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "initInfo 不能为空");
            return;
        }
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setProjectVersion(VERSION);
        info.setProject("admediation");
        info.setLevel("1");
        info.setDesc("show_banner");
        info.setId("90008");
        info.setExtra(initInfo.getPlacementId());
        FYLogTrace.getInstance().report(info);

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.showBanner(initInfo);
            }
        });
        sendDebugger("showBanner", initInfo.getParams(), "", "success", "成功");

        logDebugger("showBanner", initInfo.getParams(), "", "成功");
    }

    public String isBannerLoad(final FYAMInfo initInfo) {
        if (initInfo == null) {
            final FYAMResponse response = createResponse(210102, "initInfo 不能为空");
            sendDebugger("isBannerLoad", "", response.getExtraMessage(), "false", "initInfo 不能为空");
            logDebugger("isBannerLoad", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "initInfo 不能为空");

            return "0";
        }
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setProjectVersion(VERSION);
        info.setProject("admediation");
        info.setLevel("1");
        info.setDesc("is_banner_load");
        info.setId("90010");
        info.setExtra(initInfo.getPlacementId());
        FYLogTrace.getInstance().report(info);
        sendDebugger("isBannerLoad", initInfo.getParams(), "", "success", "成功");

        logDebugger("isBannerLoad", initInfo.getParams(), "", "成功");
        return mContainer.isBannerLoad(initInfo);
    }

    public void loadInterstitial(final FYAMInfo initInfo) {
        if (initInfo == null) {
            final FYAMResponse response = createResponse(210102, "initInfo 不能为空");
            sendDebugger("loadInterstitial", "", response.getExtraMessage(), "false", "initInfo 不能为空");
            logDebugger("loadInterstitial", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "initInfo 不能为空");
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.loadInterstitial(initInfo);
            }
        });
        sendDebugger("loadInterstitial", initInfo.getParams(), "", "success", "成功");

        logDebugger("loadInterstitial", initInfo.getParams(), "", "成功");
        // In this method the trace is reported after the debugger records; the other ad methods
        // report it before.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setProjectVersion(VERSION);
        info.setProject("admediation");
        info.setLevel("1");
        info.setDesc("load_interstitial");
        info.setId("90011");
        info.setExtra(initInfo.getPlacementId());
        FYLogTrace.getInstance().report(info);
    }

    public void showInterstitial(final FYAMInfo initInfo) {
        if (initInfo == null) {
            final FYAMResponse response = createResponse(210102, "initInfo 不能为空");
            sendDebugger("showInterstitial", "", response.getExtraMessage(), "false", "initInfo 不能为空");
            logDebugger("showInterstitial", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "initInfo 不能为空");
            return;
        }
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setProjectVersion(VERSION);
        info.setProject("admediation");
        info.setLevel("1");
        info.setDesc("show_interstitial");
        info.setId("90012");
        info.setExtra(initInfo.getPlacementId());
        FYLogTrace.getInstance().report(info);


        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContainer.showInterstitial(initInfo);
            }
        });
        sendDebugger("showInterstitial", initInfo.getParams(), "", "success", "成功");

        logDebugger("showInterstitial", initInfo.getParams(), "", "成功");
    }

    public String isInterstitialLoad(final FYAMInfo initInfo) {
        if (initInfo == null) {
            final FYAMResponse response = createResponse(210102, "initInfo 不能为空");
            sendDebugger("isInterstitialLoad", "", response.getExtraMessage(), "false", "initInfo 不能为空");
            logDebugger("isInterstitialLoad", FYStringUtils.clearNull(response.toJSON()), response.getExtraMessage(), "initInfo 不能为空");

            return "0";
        }
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setProjectVersion(VERSION);
        info.setProject("admediation");
        info.setLevel("1");
        info.setDesc("is_Interstitial_load");
        info.setId("90014");
        info.setExtra(initInfo.getPlacementId());
        FYLogTrace.getInstance().report(info);

        sendDebugger("isInterstitialLoad", initInfo.getParams(), "", "success", "成功");
        logDebugger("isInterstitialLoad", initInfo.getParams(), "", "成功");
        return mContainer.isInterstitialLoad(initInfo);
    }


    //-------------------------unity对接-----------------------


    public String bridgeCallFunc(String funcName, String infoJson) {
        // This is the Unity-side dispatcher, keyed by method name. Only the three is*Load names
        // return the container's answer; every other name, including unknown ones, and empty or
        // malformed JSON return "".
        if (FYStringUtils.isEmpty(funcName)) {
            // An empty name is only written to the local log, and the method returns "".
            logDebuggerUnity("bridgeCallFunc", "funcName 不能为空", "");
        } else if ("doInit".equals(funcName)) {
            // doInit needs a listener, and this string-only entry point has no way to take one, so
            // it refuses the call and points to bridgeDoInit.
            logDebuggerUnity("bridgeCallFunc", "funcName:" + funcName + ">>use bridgeDoInit", "");
        } else if ("loadReward".equals(funcName)) {
            // When getBridgeInfo returns null it has already logged why, so the branch only
            // returns "".
            JSONObject initJSON = this.getBridgeInfo(funcName, infoJson);
            if (initJSON == null) return "";
            FYAMInfo info = new FYAMInfo();
            // A missing placementId becomes "" through optString, and the request is still passed
            // on.
            info.setPlacementId(initJSON.optString("placementId"));
            this.loadReward(info);
        } else if ("showReward".equals(funcName)) {
            JSONObject initJSON = this.getBridgeInfo(funcName, infoJson);
            if (initJSON == null) return "";
            FYAMInfo info = new FYAMInfo();
            info.setPlacementId(initJSON.optString("placementId"));
            this.showReward(info);
        } else if ("isRewardLoad".equals(funcName)) {
            JSONObject initJSON = this.getBridgeInfo(funcName, infoJson);
            if (initJSON == null) return "";
            FYAMInfo info = new FYAMInfo();
            info.setPlacementId(initJSON.optString("placementId"));
            // Only the three is*Load branches return a value; every other branch falls through to
            // the final "".
            return this.isRewardLoad(info);
        } else if ("loadBanner".equals(funcName)) {
            JSONObject initJSON = this.getBridgeInfo(funcName, infoJson);
            if (initJSON == null) return "";
            FYAMLoadBannerInfo info = new FYAMLoadBannerInfo();
            info.setPlacementId(initJSON.optString("placementId"));
            // The banner positions are copied as raw strings, and missing keys become "".
            info.setHorizontalPosition(initJSON.optString("horizontalPosition"));
            info.setVerticalPosition(initJSON.optString("verticalPosition"));
            this.loadBanner(info);
        } else if ("showBanner".equals(funcName)) {
            JSONObject initJSON = this.getBridgeInfo(funcName, infoJson);
            if (initJSON == null) return "";
            FYAMInfo info = new FYAMInfo();
            info.setPlacementId(initJSON.optString("placementId"));
            this.showBanner(info);
        } else if ("isBannerLoad".equals(funcName)) {
            JSONObject initJSON = this.getBridgeInfo(funcName, infoJson);
            if (initJSON == null) return "";
            FYAMInfo info = new FYAMInfo();
            info.setPlacementId(initJSON.optString("placementId"));
            return this.isBannerLoad(info);
        } else if ("loadInterstitial".equals(funcName)) {
            JSONObject initJSON = this.getBridgeInfo(funcName, infoJson);
            if (initJSON == null) return "";
            FYAMInfo info = new FYAMInfo();
            info.setPlacementId(initJSON.optString("placementId"));
            this.loadInterstitial(info);
        } else if ("showInterstitial".equals(funcName)) {
            JSONObject initJSON = this.getBridgeInfo(funcName, infoJson);
            if (initJSON == null) return "";
            FYAMInfo info = new FYAMInfo();
            info.setPlacementId(initJSON.optString("placementId"));
            this.showInterstitial(info);
        } else if ("isInterstitialLoad".equals(funcName)) {
            JSONObject initJSON = this.getBridgeInfo(funcName, infoJson);
            if (initJSON == null) return "";
            FYAMInfo info = new FYAMInfo();
            info.setPlacementId(initJSON.optString("placementId"));
            return this.isInterstitialLoad(info);
        } else if ("registVersion".equals(funcName)) {
            //注册版本
            if (FYStringUtils.isEmpty(infoJson)) {
                logDebuggerUnity("registVersion", "infoJson 不能为空", "");
                return "";
            }

            // Parsed here instead of through getBridgeInfo, so failures go only to the local log
            // through logDebuggerUnity.
            JSONObject infoJSONObject = FYJSONUtils.jsonToJSONObject(infoJson);
            if (infoJSONObject == null) {
                logDebuggerUnity("registVersion", "infoJson 格式错误", "");
                return "";
            }
            String module = infoJSONObject.optString("module");
            if (FYStringUtils.isEmpty(module)) {
                // Example: {"version":"1.0"} registers version "1.0" under module "admediation"
                // with an empty language.
                module = "admediation";
            }
            String version = infoJSONObject.optString("version");
            String language = infoJSONObject.optString("language");

            FYDRegistVersionInfo info = new FYDRegistVersionInfo();
            info.setModule(module);
            info.setVerSion(version);
            info.setLanguage(language);
            FYDebugger.getInstance().registVersion(info);
        }
        return "";
    }

    /**
     * Returns the parsed object, or null after a debugger record with status "false" when the
     * string is empty or FYJSONUtils cannot parse it.
     */
    private JSONObject getBridgeInfo(String funcName, String infoJson) {
        if (FYStringUtils.isEmpty(infoJson)) {
            logDebugger("bridgeCallFunc", "funcName:" + funcName + ">>infoJson 不能为空", "", "false");
            return null;
        }
        JSONObject jsonObject = FYJSONUtils.jsonToJSONObject(infoJson);
        if (jsonObject == null) {
            logDebugger("bridgeCallFunc", "funcName:" + funcName + ">>infoJson 格式错误", "", "false");
            return null;
        }
        return jsonObject;
    }

    /**
     * unity bridgeDoInit
     *
     * @param infoJson       初始化的 json
     * @param bridgeCallback 回调的 Callback
     */
    public String bridgeDoInit(String infoJson, final FYADMediationBridgeCallback bridgeCallback) {
        // The method always returns ""; validation failures are only written to the local log, and
        // doInit is not called.
        if (bridgeCallback == null) {
            logDebuggerUnity("bridgeDoInit", "bridgeCallback 不能为空", "");
            return "";
        }
        if (FYStringUtils.isEmpty(infoJson)) {
            logDebuggerUnity("bridgeDoInit", "infoJson 不能为空", "");
            return "";
        }
        JSONObject initJSON = FYJSONUtils.jsonToJSONObject(infoJson);
        if (initJSON == null) {
            logDebuggerUnity("bridgeDoInit", "infoJson 格式错误", "");
            return "";
        }
        FYAMInitInfo initInfo = new FYAMInitInfo();
        // Only gameVersion is copied into the init request; a missing key gives "" through the
        // explicit default.
        initInfo.setGameVersion(initJSON.optString("gameVersion", ""));
        // Each listener method sends the response as JSON to Unity, tagged with the same callback
        // names the debugger registration uses.
        this.doInit(initInfo, new FYAMCallback() {
            @Override
            public void fyamInitCallback(FYAMResponse options) {
                bridgeCallback.callback("FYAMInitCallback", options.toJSON());
            }

            @Override
            public void fyamRewardCallback(FYAMResponse options) {
                bridgeCallback.callback("FYAMRewardCallback", options.toJSON());
            }

            @Override
            public void fyamBannerCallback(FYAMResponse options) {
                bridgeCallback.callback("FYAMBannerCallback", options.toJSON());
            }

            @Override
            public void fyamInterstitialCallback(FYAMResponse options) {
                bridgeCallback.callback("FYAMInterstitialCallback", options.toJSON());
            }
        });
        return "";
    }

    public void onCreate() {
        // These lifecycle calls forward first and then log; onDestroy and the last three hooks log
        // first.
        this.mContainer.onCreate();
        logDebugger("onCreate", "", "", "成功");
    }

    public void onRestart() {
        this.mContainer.onRestart();
        logDebugger("onRestart", "", "", "成功");
    }

    public void onStart() {
        this.mContainer.onStart();
        logDebugger("onStart", "", "", "成功");
    }

    public void onResumed() {
        this.mContainer.onResumed();
        logDebugger("onResumed", "", "", "成功");
    }

    public void onPaused() {
        this.mContainer.onPaused();
        logDebugger("onPaused", "", "", "成功");
    }

    public void onStop() {
        this.mContainer.onStop();
        logDebugger("onStop", "", "", "成功");
    }

    public void onDestroy() {
        // Logging first means the record is written even if the container's teardown throws.
        logDebugger("onDestroy", "", "", "成功");
        this.mContainer.onDestroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logDebugger("onActivityResult", "", "", "成功");
        this.mContainer.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        logDebugger("onNewIntent", "", "", "成功");
        this.mContainer.onNewIntent(intent);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        logDebugger("onRequestPermissionsResult", "", "", "成功");
        this.mContainer.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void doApplicationOnCreate() {
        // The application-level hooks forward without writing any debugger record.
        this.mContainer.doApplicationOnCreate();
    }

    public void doApplicationAttachBaseContext(Context context) {
        this.mContainer.doApplicationAttachBaseContext(context);
    }

    /**
     * One instance is given to the container in the constructor and is also called directly for
     * failures built here: config fetch failure, unknown placement and disabled placement. Each
     * method does nothing while mListener is null; otherwise it traces, logs, sends a debugger
     * record and then relays.
     */
    private FYADMediationContainerCallback mContainerCallback = new FYADMediationContainerCallback() {

        @Override
        public void fyamInitCallback(FYAMResponse options) {
            if (FYADMediation.this.mListener != null) {
                FYLogTraceInfo info = new FYLogTraceInfo();
                info.setProjectVersion(VERSION);
                info.setProject("admediation");
                info.setLevel("1");
                info.setDesc("init_callback");
                info.setId("90002");
                info.setExtra(options.toJSON());
                FYLogTrace.getInstance().report(info);
                // The response message is used both as the log message and as the status.
                logDebugger("FYAMInitCallback", FYStringUtils.clearNull(options.toJSON()), options.getMessage(), options.getMessage());
                sendDebugger("FYAMInitCallback", FYStringUtils.clearNull(options.toJSON()), options.getMessage(), "success", options.getMessage());
                FYADMediation.this.mListener.fyamInitCallback(options);
            }
        }

        @Override
        public void fyamRewardCallback(FYAMResponse options) {
            if (FYADMediation.this.mListener != null) {
                FYLogTraceInfo info = new FYLogTraceInfo();
                info.setProjectVersion(VERSION);
                info.setProject("admediation");
                info.setLevel("1");
                info.setDesc("reward_callback");
                info.setId("90005");
                info.setExtra(options.toJSON());
                FYLogTrace.getInstance().report(info);

                logDebugger("FYAMRewardCallback", FYStringUtils.clearNull(options.toJSON()), options.getMessage(), options.getMessage());
                sendDebugger("FYAMRewardCallback", FYStringUtils.clearNull(options.toJSON()), options.getMessage(), "success", options.getMessage());
                FYADMediation.this.mListener.fyamRewardCallback(options);
            }
        }

        @Override
        public void fyamBannerCallback(FYAMResponse options) {
            if (FYADMediation.this.mListener != null) {
                FYLogTraceInfo info = new FYLogTraceInfo();
                info.setProjectVersion(VERSION);
                info.setProject("admediation");
                info.setLevel("1");
                info.setDesc("banner_callback");
                info.setId("90009");
                info.setExtra(options.toJSON());
                FYLogTrace.getInstance().report(info);

                logDebugger("FYAMBannerCallback", FYStringUtils.clearNull(options.toJSON()), options.getMessage(), options.getMessage());

                sendDebugger("FYAMBannerCallback", FYStringUtils.clearNull(options.toJSON()), options.getMessage(), "success", options.getMessage());

                FYADMediation.this.mListener.fyamBannerCallback(options);
            }
        }

        @Override
        public void fyamInterstitialCallback(FYAMResponse options) {
            if (FYADMediation.this.mListener != null) {
                FYLogTraceInfo info = new FYLogTraceInfo();
                info.setProjectVersion(VERSION);
                info.setProject("admediation");
                info.setLevel("1");
                info.setDesc("Interstitial_callback");
                info.setId("90013");
                info.setExtra(options.toJSON());
                FYLogTrace.getInstance().report(info);

                logDebugger("FYAMInterstitialCallback", FYStringUtils.clearNull(options.toJSON()), options.getMessage(), options.getMessage());
                sendDebugger("FYAMInterstitialCallback", FYStringUtils.clearNull(options.toJSON()), options.getMessage(), "success", options.getMessage());

                FYADMediation.this.mListener.fyamInterstitialCallback(options);
            }
        }
    };

    /**
     * 获取 activity
     *
     * @return Activity
     */
    private Activity getActivity() {
        // Looked up again on every forwarding call, so work goes to whichever activity is on top
        // at that moment.
        return FYAPP.getInstance().getTopActivity();
    }

    /**
     * Writes a debugger log record plus a local debug line. The last argument becomes the record's
     * status, for example "成功" or "false".
     */
    private void logDebugger(String method, String params, String message, String extra) {
        FYDebuggerLogInfo info = new FYDebuggerLogInfo();
        info.setSdk(FYADMediation.NAME);
        info.setModule("admediation");
        info.setMethod(method);
        info.setMessage(message);
        info.setStatus(extra);
        info.setParams(params);
        info.setTime(FYTimeUtils.getDate());
        FYDebugger.getInstance().log(info);
        FYLog.d("SDK:" + FYADMediation.NAME + ">>combine >>method:" + method + ">>message:" + message);
    }


    /**
     * Writes only a local debug line; unlike logDebugger, nothing is sent to the debugger.
     */
    private void logDebuggerUnity(String method, String message, String extra) {
        if (FYStringUtils.isEmpty(method)) {
            method = "";
        }
        if (FYStringUtils.isEmpty(message)) {
            message = "";
        }
        if (FYStringUtils.isEmpty(extra)) {
            extra = "";
        }
        FYLog.d("#SDK:" + FYADMediation.NAME + ">>"
                + "combine >>method:" + method + ">>message:" + message + "extra:");
    }

    /**
     * status holds the short value ("success" or "false") and statusText the readable text; the
     * url is always empty.
     */
    private void sendDebugger(String method, String params, String message, String status, String statusText) {

        FYDebuggerInfo info = new FYDebuggerInfo();
        info.setSdk("admediation");
        info.setModule("admediation");
        info.setMethod(method);
        info.setParams(params);
        info.setUrl("");
        info.setMessage(message);
        info.setStatusText(statusText);
        info.setStatus(status);

        mDebugger.send(info);
    }

    /**
     * Registers the module name and version with two lists: 19 callable methods, where the nine
     * lifecycle hooks all share the label 生命周期, and the four callback names. Each method string is
     * the same one the matching method passes to logDebugger and sendDebugger.
     */
    private void registerDebugerModule() {
        FYDRegistModuleInfo moduleInfo = new FYDRegistModuleInfo();
        moduleInfo.setModule("admediation");
        moduleInfo.setVersion(FYADMediation.VERSION);
        moduleInfo.setModuleName("广告聚合SDK");
        ArrayList<FYDMethodInfo> list = new ArrayList<>();
        FYDMethodInfo info = new FYDMethodInfo();
        info.setMethod("doInit");
        info.setMethodName("初始化");
        list.add(info);
        FYDMethodInfo info1 = new FYDMethodInfo();
        info1.setMethod("loadReward");
        info1.setMethodName("加载激励视频广告");
        list.add(info1);
        FYDMethodInfo info2 = new FYDMethodInfo();
        info2.setMethod("showReward");
        info2.setMethodName("展示激励视频广告");
        list.add(info2);
        FYDMethodInfo info3 = new FYDMethodInfo();
        info3.setMethod("isRewardLoad");
        info3.setMethodName("激励视频广告是否已加载");
        list.add(info3);

        FYDMethodInfo info4 = new FYDMethodInfo();
        info4.setMethod("loadBanner");
        info4.setMethodName("加载Banner广告");
        list.add(info4);
        FYDMethodInfo info5 = new FYDMethodInfo();
        info5.setMethod("showBanner");
        info5.setMethodName("展示Banner广告");
        list.add(info5);
        FYDMethodInfo info21 = new FYDMethodInfo();
        info21.setMethod("isBannerLoad");
        info21.setMethodName("Banner广告是否已加载");
        list.add(info21);

        FYDMethodInfo info6 = new FYDMethodInfo();
        info6.setMethod("loadInterstitial");
        info6.setMethodName("加载插屏广告");
        list.add(info6);

        FYDMethodInfo info7 = new FYDMethodInfo();
        info7.setMethod("showInterstitial");
        info7.setMethodName("展示插屏广告");
        list.add(info7);

        FYDMethodInfo info8 = new FYDMethodInfo();
        info8.setMethod("isInterstitialLoad");
        info8.setMethodName("插屏广告是否已加载");
        list.add(info8);

        FYDMethodInfo info12 = new FYDMethodInfo();
        info12.setMethod("onCreate");
        info12.setMethodName("生命周期");
        list.add(info12);
        FYDMethodInfo info13 = new FYDMethodInfo();
        info13.setMethod("onActivityResult");
        info13.setMethodName("生命周期");
        list.add(info13);
        FYDMethodInfo info14 = new FYDMethodInfo();
        info14.setMethod("onStart");
        info14.setMethodName("生命周期");
        list.add(info14);
        FYDMethodInfo info15 = new FYDMethodInfo();
        info15.setMethod("onStop");
        info15.setMethodName("生命周期");
        list.add(info15);
        FYDMethodInfo info16 = new FYDMethodInfo();
        info16.setMethod("onNewIntent");
        info16.setMethodName("生命周期");
        list.add(info16);
        FYDMethodInfo info17 = new FYDMethodInfo();
        info17.setMethod("onResumed");
        info17.setMethodName("生命周期");
        list.add(info17);
        FYDMethodInfo info18 = new FYDMethodInfo();
        info18.setMethod("onRestart");
        info18.setMethodName("生命周期");
        list.add(info18);
        FYDMethodInfo info19 = new FYDMethodInfo();
        info19.setMethod("onPaused");
        info19.setMethodName("生命周期");
        list.add(info19);
        FYDMethodInfo info20 = new FYDMethodInfo();
        info20.setMethod("onRequestPermissionsResult");
        info20.setMethodName("生命周期");
        list.add(info20);

        moduleInfo.setMethods(list);

        ArrayList<FYDMethodInfo> list1 = new ArrayList<>();
        FYDMethodInfo info9 = new FYDMethodInfo();
        info9.setMethod("FYAMInitCallback");
        info9.setMethodName("初始化回调");
        list1.add(info9);

        FYDMethodInfo info10 = new FYDMethodInfo();
        info10.setMethod("FYAMRewardCallback");
        info10.setMethodName("激励视频广告回调");
        list1.add(info10);

        FYDMethodInfo info11 = new FYDMethodInfo();
        info11.setMethod("FYAMBannerCallback");
        info11.setMethodName("Banner广告回调");
        list1.add(info11);

        FYDMethodInfo info111 = new FYDMethodInfo();
        info111.setMethod("FYAMInterstitialCallback");
        info111.setMethodName("插屏广告回调");
        list1.add(info111);

        moduleInfo.setCallbackMethods(list1);
        mDebugger.registModule(moduleInfo);
    }

    /**
     * Puts the same null-cleaned text into both message and extraMessage; the validation paths
     * read extraMessage for their debugger records.
     */
    private FYAMResponse createResponse(int status, String messgae) {
        FYAMResponse response = new FYAMResponse();
        response.setStatus(status);
        response.setExtraMessage(FYStringUtils.clearNull(messgae));
        response.setMessage(FYStringUtils.clearNull(messgae));

        return response;
    }

    public String name() {
        return FYADMediation.NAME;
    }

    public String version() {
        return FYADMediation.VERSION;
    }

    /**
     * Listener supplied by the host. Each ad kind has one method, and both successful and failed
     * responses arrive through it, for example 210206 for an unknown reward placement.
     */
    public interface FYAMCallback {
        void fyamInitCallback(FYAMResponse fyamInitResponse);

        void fyamRewardCallback(FYAMResponse fyamInitResponse);

        void fyamBannerCallback(FYAMResponse fyamInitResponse);

        void fyamInterstitialCallback(FYAMResponse fyamInitResponse);
    }

    /**
     * Interface the container calls back on; mContainerCallback implements it and relays each call
     * to the matching FYAMCallback method.
     */
    public interface FYADMediationContainerCallback {
        // 初始化的回调
        void fyamInitCallback(FYAMResponse fyamInitResponse);

        void fyamRewardCallback(FYAMResponse fyamInitResponse);

        void fyamBannerCallback(FYAMResponse fyamInitResponse);

        void fyamInterstitialCallback(FYAMResponse fyamInitResponse);
    }

    /**
     * Contract the reflectively loaded class must meet, together with an accessible no-argument
     * constructor for newInstance.
     */
    public interface FYADMediationContainerProtocol {

        void onCreate();

        void onDestroy();

        void onRestart();

        void onStart();

        void onResumed();

        void onPaused();

        void onStop();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onNewIntent(Intent intent);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void doApplicationOnCreate();

        void doApplicationAttachBaseContext(Context context);

        void setDev(boolean isDev);

        void setDevURLMap(Map map);

        void doInit(FYAMInitInfo options);

        void loadReward(FYAMInfo options);

        void showReward(FYAMInfo options);

        void loadBanner(FYAMLoadBannerInfo options);

        void showBanner(FYAMInfo options);

        void loadInterstitial(FYAMInfo options);

        void showInterstitial(FYAMInfo options);

        /**
         * The wrapper returns the container's string as it is, and returns "0" itself only when
         * the request is null.
         */
        String isRewardLoad(FYAMInfo options);

        String isBannerLoad(FYAMInfo options);

        String isInterstitialLoad(FYAMInfo options);


        void setCallback(FYADMediationContainerCallback callback);
    }

    /**
     * method is a callback name such as FYAMRewardCallback, and response is the FYAMResponse
     * serialised as JSON.
     */
    public interface FYADMediationBridgeCallback {
        void callback(String method, String response);
    }

}
