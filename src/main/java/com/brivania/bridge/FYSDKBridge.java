/*
 * Routes calls from the Unity side to the Java SDK modules by a module-name string, and sends
 * module events back through UnityPlayer.UnitySendMessage. FYSDKBridgeDoInit wires a module to a
 * callback so it can push events later. FYSDKBridgeCallFunc is a synchronous request that returns
 * a string. Only FYADMediation, FYPrivacy, FYAntiAddiction and FYCombine can be initialised here;
 * FYADReport, FYService and FYGameReport2 are reachable only through FYSDKBridgeCallFunc.
 */
package com.brivania.bridge;

import com.brivania.admediation.FYADMediation;
import com.brivania.adreport.FYADReport;
import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.antiaddiction.listener.FYAntiAddictionBridgeCallback;
import com.brivania.combine.FYCombine;
import com.brivania.gamereport2.FYGameReport2;
import com.brivania.privacy.FYPrivacy;
import com.brivania.service.FYService;
import com.unity3d.player.UnityPlayer;

public class FYSDKBridge {
    /**
     * Each case hands the module its init data plus a callback whose target game object is the
     * module name with "BridgeCallback" appended, so the Unity scene needs an object with exactly
     * that name to receive the method/data pairs. A module name not listed falls through the
     * switch and nothing is initialised.
     */
    public static void FYSDKBridgeDoInit(String module, String data) {
        switch (module) {
            case "FYADMediation":
                FYADMediation.getInstance().bridgeDoInit(data, new FYADMediation.FYADMediationBridgeCallback() {
                    @Override
                    public void callback(String method, String data) {
                        UnityPlayer.UnitySendMessage("FYADMediationBridgeCallback", method, data);
                    }
                });
                break;
            case "FYPrivacy":
                FYPrivacy.getInstance().bridgeDoInit(data, new FYPrivacy.FYPrivacyBridgeCallback() { //模块调用
                    @Override
                    public void callback(String method, String data) {
                        UnityPlayer.UnitySendMessage("FYPrivacyBridgeCallback", method, data);
                    }
                });
                break;
            case "FYAntiAddiction":
                FYAntiAddiction.getInstance().bridgeDoInit(data, new FYAntiAddictionBridgeCallback() { //模块调用
                    @Override
                    public void callback(String method, String data) {
                        UnityPlayer.UnitySendMessage("FYAntiAddictionBridgeCallback", method, data);
                    }
                });
                break;
            case "FYCombine":
                FYCombine.getInstance().bridgeDoInit(data, new FYCombine.FYCombineBridgeCallback() {
                    @Override
                    public void callback(String method, String data) { // 模块调用
                        UnityPlayer.UnitySendMessage("FYCombineBridgeCallback", method, data);
                    }
                });
                break;
        }
    }

    /**
     * funcName and data go unchanged to the module's singleton, and its return string comes back
     * as is. For example, module "FYService" with any funcName is handled by
     * FYService.getInstance(), while an unlisted module such as "FYUnknown" gets the empty string.
     */
    public static String FYSDKBridgeCallFunc(String module, String funcName, String data) {
        switch (module) {
            case "FYADReport":
                return FYADReport.getInstance().bridgeCallFunc(funcName, data);
            case "FYCombine":
                return FYCombine.getInstance().bridgeCallFunc(funcName, data);
            case "FYService":
                return FYService.getInstance().bridgeCallFunc(funcName, data);
            case "FYGameReport2":
                return FYGameReport2.getInstance().bridgeCallFunc(funcName, data);
            case "FYADMediation":
                return FYADMediation.getInstance().bridgeCallFunc(funcName, data);
            case "FYPrivacy":
                return FYPrivacy.getInstance().bridgeCallFunc(funcName, data);
            case "FYAntiAddiction":
                return FYAntiAddiction.getInstance().bridgeCallFunc(funcName, data);
        }
        return "";
    }

    /**
     * Asks whichever activity UnityPlayer currently holds, so it relies on
     * UnityPlayer.currentActivity being set when this is called.
     */
    public static boolean shouldShowRequestPermissionRationale(String permission) {
        return UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(permission);
    }
}
