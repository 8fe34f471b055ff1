/*
 * Drives a privacy-consent flow and reports it to a debugger. start stores the app details and the
 * callback in shared holders, registers the module version and decides from stored consent and
 * service version data whether to show the consent dialog. If the dialog is not needed, it reports
 * status 1 at once. bridgeDoInit turns bridge JSON into a start call and returns the auth result
 * as JSON. bridgeCallFunc dispatches checkAuth and registVersion. The singleton's constructor
 * registers the module's methods with the debugger.
 */
package com.brivania.privacy;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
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
import com.brivania.privacy.bean.FYPRInitInfo;
import com.brivania.privacy.bean.FYPRInitServiceInfo;
import com.brivania.privacy.bean.FYPRPermissionInfo;
import com.brivania.privacy.bean.FYPRResponse;
import com.brivania.privacy.bean.FYPRStartInfo;
import com.brivania.privacy.bootstrap.PrivacyBootstrap;
import com.brivania.privacy.link.PrivacyLinks;
import com.brivania.privacy.listener.FYPRAuthCallBackListenerHodler;
import com.brivania.privacy.listener.FYPRAuthCallback;
import com.brivania.privacy.page.FYPRAuthPrivatePage;
import com.brivania.privacy.page.FYPRCheckAuthPage;
import com.brivania.privacy.state.PrivacyUserDataStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FYPrivacy {
    public static final String NAME = "FYPrivacy";

    /**
     * Sent to the debugger both when the module is registered and in the version info built by
     * start.
     */
    public static final String VERSION = "3.3.42.1";

    public static final String INTERNAL_VERSION = "10178";

    private static FYPrivacy instance;

    private PrivacyLinks mController = new PrivacyLinks();

    /**
     * 调试器实例对象
     */
    private FYDebugger mDebugger;

    private FYPrivacy() {
        this.mDebugger = FYDebugger.getInstance();
        // 注册调试模块
        registerDebugerModule();
    }

    /**
     * The first call builds the instance, and the constructor registers the debugger module, so
     * registration happens when the instance is first created.
     */
    public static FYPrivacy getInstance() {
        if (instance == null) {
            instance = new FYPrivacy();
        }

        return instance;
    }

    public void start(FYPRStartInfo info, FYPRAuthCallback authCallback) {
        String appId = info.getAppId();
        String appKey = info.getAppKey();
        String channelId = info.getChannelId();
        ArrayList<String> protocolTitles = info.getProtocolTitles();
        ArrayList<FYPRPermissionInfo> perissionInfos = info.getPerissionInfos();

        // The outcome of this call is delivered through setCallBack on this same holder, so the
        // listener is stored before any branch below can report.
        FYPRAuthCallBackListenerHodler.getInstence().setListener(authCallback);
        FYPRInitInfo.getInstance().setAppId(appId);
        FYPRInitInfo.getInstance().setAppKey(appKey);
        FYPRInitInfo.getInstance().setChannelId(channelId);
        FYPRInitInfo.getInstance().setProtocolTitles(protocolTitles);
        FYPRInitInfo.getInstance().setmPermissionInfos(perissionInfos);

        // 调试信息
        String name = "start";
        String params = info.getParams();

        String url = "";
        String status = "success";
        String statusText = "成功";

        // The debugger gets "success" before the consent decision is made, whatever happens
        // afterwards. The empty url argument ends up as the message.
        sendDebugger(name, params, url, status, statusText);
        logDebugger(name, params, url, statusText);

        FYDRegistVersionInfo versionInfo = new FYDRegistVersionInfo();
        versionInfo.setModule("privacy");
        versionInfo.setVerSion(VERSION);
        versionInfo.setLanguage("Android(Java)");
        FYDebugger.getInstance().registVersion(versionInfo);

        boolean show = false;
        // The bootstrap runs here and runs again in the branch that skips the dialog.
        PrivacyBootstrap.init();

        String openPrivacy = FYCoreConfigManager.getInstance().getGameExtra("use_channel_privacy");
        // When the game extra "use_channel_privacy" is "1", the dialog is skipped and status 1 is
        // reported straight away.
        if ("1".equals(openPrivacy)) {
            show = false;
        } else {
            //用户未同意或协议版本更新时展示弹窗
            String agreeVersion = PrivacyUserDataStore.getInstance().getAgreeVersion();
            boolean userAgree = false;
            PrivacyUserDataStore userDataStore = PrivacyUserDataStore.getInstance();
            String currentAppId = FYPRInitInfo.getInstance().getAppId();
            // Consent is stored for each app ID under the key "FYPR_PRIVATE_USER_DATA" followed by
            // the ID, and only the value "1" counts as agreed.
            String isAgree = FYStringUtils.clearNull(userDataStore.storage.getString("FYPR_PRIVATE_USER_DATA" + currentAppId));
            FYLog.d("isAgree:" + isAgree);
            if (!FYStringUtils.isEmpty(isAgree) && "1".equals(isAgree)) {
                userAgree = true;
            } else {
                userAgree = false;
            }
            if (userAgree) {
                // A user who agreed but has no stored agreed version is not shown the dialog
                // again.
                if (!FYStringUtils.isEmpty(agreeVersion)) {
                    String sdkversion = FYPRInitServiceInfo.getInstance().getVersion();
                    String isApply = FYPRInitServiceInfo.getInstance().getIsApply();
                    if (FYStringUtils.isEmpty(agreeVersion) && FYStringUtils.isEmpty(isApply)) {
                        show = false;
                    } else if (!agreeVersion.equals(sdkversion) && "1".equals(isApply)) {
                        show = true;
                    } else {
                        show = false;
                    }
                }
            } else {
                // A user with no stored agreement is always shown the dialog.
                show = true;
            }
        }

        // If showing fails, the consent was not given: status 0 goes to the callback.
        if (show) {
            // When the page is shown, this method sends no callback itself; only the failure path
            // below reports status 0.
            FYPRAuthPrivatePage privacyAC = new FYPRAuthPrivatePage();
            try {
                if (!privacyAC.isAdded()) {
                    // A null top activity throws here, is caught as an Exception and becomes
                    // status 0.
                    privacyAC.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                }
            } catch (Exception e) {
                FYLog.d(e.toString());
                FYPRResponse response = new FYPRResponse();
                response.setStatus(0);
                response.setMessage("授权弹窗展示失败");
                FYPRAuthCallBackListenerHodler.getInstence().setCallBack(response);
            }
        } else {
            FYPRResponse response = new FYPRResponse();
            response.setStatus(1);
            response.setMessage("用户已同意授权");
            // Status 1 is reported before the agreed version is saved below.
            FYPRAuthCallBackListenerHodler.getInstence().setCallBack(response);

            PrivacyBootstrap.init();
            String sdkversion = PrivacyUserDataStore.getInstance().getVersion();
            // The data store's current version is recorded as agreed, so the next start compares
            // this stored value with the service version.
            PrivacyUserDataStore.getInstance().setAgreeVersion(sdkversion);
        }
    }

    /**
     * Every path returns "". "start" is only logged, pointing callers to bridgeDoInit, and unknown
     * function names do nothing.
     */
    public String bridgeCallFunc(String funcName, String infoJson){

        if(FYStringUtils.isEmpty(funcName)){
            logDebuggerUnity("bridgeCallFunc", "funcName 不能为空", "");
            return "";
        }

        if("start".equals(funcName)){
            logDebuggerUnity("bridgeCallFunc", "funcName:" + funcName + ">>use bridgeDoInit", "");
        }else if("checkAuth".equals(funcName)){
            checkAuth();
        } else if ("registVersion".equals(funcName)) {
            if(FYStringUtils.isEmpty(infoJson)){
                logDebuggerUnity("bridgeDoInit", "infoJson 不能为空", "");
                return "";
            }

            JSONObject infoJsonObject = FYJSONUtils.jsonToJSONObject(infoJson);
            if(infoJsonObject == null){
                logDebuggerUnity("bridgeDoInit", "infoJson 格式错误", "");
                return "";
            }

            String tempModule = infoJsonObject.optString("module");
            // A missing module defaults to "privacy". A missing version or language becomes ""
            // because optString returns an empty string for absent keys.
            String module = FYStringUtils.isEmpty(tempModule) ? "privacy" : tempModule;
            String verSion = infoJsonObject.optString("version");
            String language = infoJsonObject.optString("language");

            FYDRegistVersionInfo info = new FYDRegistVersionInfo();
            info.setModule(module);
            info.setVerSion(verSion);
            info.setLanguage(language);
            FYDebugger.getInstance().registVersion(info);
        }
        return "";
    }

    /**
     * Writes only to FYLog, not to the debugger. A null or empty method or message is printed as
     * an empty string.
     */
    private void logDebuggerUnity(String method, String message, String param){
        String nameTemp = method;
        String paramsTemp = message;

        if(FYStringUtils.isEmpty(method)){
            nameTemp = "";
        }

        if(FYStringUtils.isEmpty(message)){
            paramsTemp = "";
        }

        FYLog.d("#SDK:FYPrivacy>>privacy >>method:" + nameTemp + ">>message:" + paramsTemp + "extra:");
    }

    /**
     * Returns "" right away in every case. The consent result arrives later through bridgeCallback
     * under the name "FYPRAuthCallback".
     */
    public  String bridgeDoInit(String infoJson, FYPrivacyBridgeCallback bridgeCallback){
        if(bridgeCallback == null){
            logDebuggerUnity("bridgeDoInit", "bridgeCallback 不能为空", "");
            return "";
        }

        if(FYStringUtils.isEmpty(infoJson)){
            logDebuggerUnity("bridgeDoInit", "infoJson 不能为空", "");
            return "";
        }

        JSONObject infoJsonObject = FYJSONUtils.jsonToJSONObject(infoJson);
        if(infoJsonObject == null){
            logDebuggerUnity("bridgeDoInit", "infoJson 格式错误", "");
            return "";
        }

        // Absent keys fall back to "". optJSONArray returns null when a key is missing or is not
        // an array.
        String appId = infoJsonObject.optString("appId", "");
        String appKey = infoJsonObject.optString("appKey", "");
        String channelId = infoJsonObject.optString("channelId", "");
        JSONArray protocolTitleJsons = infoJsonObject.optJSONArray("protocolTitles");
        JSONArray permissionInfoJsons = infoJsonObject.optJSONArray("permissionInfos");

        FYLog.d("infoJson:" + infoJson);

        List<String> tempProtocolTitles = new ArrayList<>();
        ArrayList<FYPRPermissionInfo> tempFyprPermissionInfos = new ArrayList<>();
        ArrayList<String> purelyProtocolTitles = new ArrayList<>();
        ArrayList<FYPRPermissionInfo> purelyFyprPermissionInfos = new ArrayList<>();

        if(protocolTitleJsons != null && protocolTitleJsons.length()>0){
            for (int i = 0; i < protocolTitleJsons.length(); i++) {
                String proInfoJson =  protocolTitleJsons.optString(i);
                // Empty titles are dropped. For example, ["Terms", ""] becomes ["Terms"].
                if(!FYStringUtils.isEmpty(proInfoJson)){
                    tempProtocolTitles.add(proInfoJson);
                }
            }

            purelyProtocolTitles.addAll(tempProtocolTitles);
        }

        if(permissionInfoJsons != null && permissionInfoJsons.length() > 0){
            FYLog.d(permissionInfoJsons.length());
            for (int i = 0; i < permissionInfoJsons.length(); i++) {
                JSONObject proInfoJson = permissionInfoJsons.optJSONObject(i);
                // Entries that are not JSON objects are skipped, and a missing type or desc
                // becomes "".
                if(proInfoJson != null){
                    FYPRPermissionInfo tempFyprPermissionInfo = new FYPRPermissionInfo();
                    String type = proInfoJson.optString("type");
                    String desc = proInfoJson.optString("desc");
                    tempFyprPermissionInfo.setType(type);
                    tempFyprPermissionInfo.setDesc(desc);
                    tempFyprPermissionInfos.add(tempFyprPermissionInfo);
                }
            }
            // When an array is absent, its list stays empty, so start always receives non-null
            // lists.
            purelyFyprPermissionInfos.addAll(tempFyprPermissionInfos);
        }


        FYPRStartInfo startInfo = new FYPRStartInfo();
        startInfo.setAppId(appId);
        startInfo.setAppKey(appKey);
        startInfo.setChannelId(channelId);
        startInfo.setProtocolTitles(purelyProtocolTitles);
        startInfo.setPermissionInfos(purelyFyprPermissionInfos);
        start(startInfo, new FYPRAuthCallback() {
            @Override
            public final void authCallback(FYPRResponse response) {
                // The response is passed on as JSON under the callback name that
                // registerDebugerModule registers.
                bridgeCallback.callback("FYPRAuthCallback", response.toJSON());
            }
        });

        return "";
    }

    /**
     * Shows the agreement page. Only an IllegalStateException is caught; any other exception from
     * showing the page leaves the method.
     */
    public void checkAuth() {
        FYPRCheckAuthPage logoAC = new FYPRCheckAuthPage();
        try {
            if (!logoAC.isAdded()) {
                logoAC.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
            }
        } catch (IllegalStateException e) {
            FYLog.d(e.toString());
        }

        String params = "";
        String status = "success";
        String statusText = "成功";
        // As in start, the debugger is told "success" whether or not the page was shown.
        sendDebugger("checkAuth", params, "", status, statusText);

        logDebugger("checkAuth", params, "", statusText);
    }

    /**
     * 发送调试信息
     */
    private void sendDebugger(String name, String params, String message, String status, String statusText) {
        FYDebuggerInfo debuggerInfo = new FYDebuggerInfo();
        debuggerInfo.setSdk("privacy");
        debuggerInfo.setModule("privacy");
        debuggerInfo.setMethod(name);
        debuggerInfo.setParams(params);
        debuggerInfo.setUrl("");
        debuggerInfo.setMessage(message);
        debuggerInfo.setStatus(status);
        debuggerInfo.setStatusText(statusText);
        mDebugger.send(debuggerInfo);
    }

    /**
     * 输出日志
     */
    private void logDebugger(String name, String params, String message, String status) {
        FYDebuggerLogInfo debuggerLogInfo = new FYDebuggerLogInfo();
        debuggerLogInfo.setSdk(NAME);
        debuggerLogInfo.setModule("privacy");
        debuggerLogInfo.setMethod(name);
        debuggerLogInfo.setMessage(message);
        debuggerLogInfo.setStatus(status);
        debuggerLogInfo.setParams(params);
        debuggerLogInfo.setTime(FYTimeUtils.getDate());
        mDebugger.log(debuggerLogInfo);
        FYLog.d("SDK:" + NAME + ">>privacy " + ">>method:" + name + ">>message:" + message);
    }

    /**
     * Registers "start" and "checkAuth" as callable methods and "FYPRAuthCallback" as the
     * callback. These are the names used by sendDebugger, logDebugger and bridgeDoInit.
     */
    private void registerDebugerModule() {
        // 注册调试信息，准备数据
        FYDRegistModuleInfo moduleInfo = new FYDRegistModuleInfo();
        moduleInfo.setModule("privacy");
        moduleInfo.setVersion(VERSION);
        moduleInfo.setModuleName("隐私保护SDK");

        // 准备普通方法数组
        ArrayList<FYDMethodInfo> methodInfos = new ArrayList<>();
        // 普通方法
        FYDMethodInfo startInfo = new FYDMethodInfo();
        startInfo.setMethod("start");
        startInfo.setMethodName("发起授权");
        methodInfos.add(startInfo);

        FYDMethodInfo checkAuthnInfo = new FYDMethodInfo();
        checkAuthnInfo.setMethod("checkAuth");
        checkAuthnInfo.setMethodName("查看协议");
        methodInfos.add(checkAuthnInfo);

        moduleInfo.setMethods(methodInfos);

        ArrayList<FYDMethodInfo> callbackMethodInfos = new ArrayList<>();
        // 回调方法
        FYDMethodInfo authCallback = new FYDMethodInfo();
        authCallback.setMethod("FYPRAuthCallback");
        authCallback.setMethodName("授权回调");
        callbackMethodInfos.add(authCallback);
        moduleInfo.setCallbackMethods(callbackMethodInfos);

        // 注册调试器
        mDebugger.registModule(moduleInfo);
    }

    /**
     * Receives the callback name and the JSON of the result from bridgeDoInit.
     */
    public interface FYPrivacyBridgeCallback{
        void callback(String method, String result);
    }
}
