package com.obdavex.sandbox.platform.account;

import android.app.Activity;
import android.os.Process;

import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYStringUtils;
import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.page.FYSPRealNameDialog;
import com.obdavex.sandbox.platform.realname.PlayTimeManager;
import com.obdavex.sandbox.platform.session.FYSPPreferenceHolder;

import org.json.JSONObject;

/**
 * The account steps the dialogs share: a login's success, switching account, real name and
 * ending the game.
 */
public final class FYSPAccountManager {

    /**
     * Keeps the user the login answer names, reports the login to the game and, for a user who is
     * not real-named, starts the guest play time (the tip shows when it is already used up).
     */
    public static void onLoginSuccess(FYSPResponse response, String userName) {
        FYSPLoginUserInfo user = FYSPLoginUserInfo.getInstence();
        user.setUserId(String.valueOf(response.getDataValue("user_id")));
        user.setToken(String.valueOf(response.getDataValue("token")));
        user.setAge(String.valueOf(response.getDataValue("age")));
        user.setIdNoUserName(String.valueOf(response.getDataValue("idNoUserName")));
        String name = String.valueOf(response.getDataValue("userName"));
        user.setUserName(FYStringUtils.isEmpty(name) ? userName : name);
        user.setIsCertificate(String.valueOf(response.getDataValue("isCertificate")));
        try {
            FYSPPreferenceHolder.getInstance().preferences.setString(FYSPPreferenceHolder.USER_DATA, new JSONObject()
                    .put("user_id", user.getUserId()).put("token", user.getToken())
                    .put("username", user.getUserName()).toString());
        } catch (Exception e) {
            // org.json refuses only non-finite numbers
        }
        FYSPLoginCallbackInfo info = new FYSPLoginCallbackInfo();
        info.setStatus(0);
        info.setUserId(user.getUserId());
        info.setToken(user.getToken());
        info.setAge(user.getAge());
        FYSPListenerHolder.getInstence().getListener().loginCallback(info);
        if (!FYSandboxPlatform.getInstance().isRealName()) {
            PlayTimeManager.getInstance().loadPlayedSeconds();
            if (!PlayTimeManager.getInstance().isPlayAllowed()) {
                PlayTimeManager.getInstance().showRealNameTip(true);
            }
        }
    }

    /**
     * Reports a login that did not happen: 310201 failed, 310202 cancelled.
     */
    public static void onLoginFailed(int status) {
        FYSPLoginCallbackInfo info = new FYSPLoginCallbackInfo();
        info.setStatus(status);
        FYSPListenerHolder.getInstence().getListener().loginCallback(info);
    }

    public static void switchAccount() {
        PlayTimeManager.getInstance().stopTimer();
        FYSandboxPlatform.getInstance().logout();
        FYSandboxPlatform.getInstance().login();
    }

    public static void returnToLogin() {
        switchAccount();
    }

    public static void verifyRealName() {
        new FYSPRealNameDialog().show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }

    /**
     * A dialog opened from the login dialog (register) closed: the login dialog shows again.
     */
    public static void onDialogDismissed() {
        FYSandboxPlatform.getInstance().login();
    }

    public static void exitGame() {
        PlayTimeManager.getInstance().stopTimer();
        Activity top = FYAPP.getInstance().getTopActivity();
        if (top != null) {
            top.finishAffinity();
        }
        Process.killProcess(Process.myPid());
    }
}
