/*
 * A lazily made singleton holds one FYSPActionImpl behind the IFYSPAction interface. Login,
 * logout, switching account, real name, pay and user-center calls pass straight through to it.
 * doInit first copies the init info's app id, key, channel, orientation and combined SDK version
 * into the FYSPPlatConfig singleton, then hands the info and the listener on.
 */
package com.obdavex.sandbox.platform;

import com.obdavex.sandbox.platform.api.IFYSPAction;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.obdavex.sandbox.platform.realname.FYSPActionImpl;
import com.obdavex.sandbox.platform.realname.PlayTimeManager;

/**
 * The sandbox platform's front: each call goes to FYSPActionImpl. onStop pauses the guest
 * play-time count and onStart resumes it.
 */
public class FYSandboxPlatform {

    private static FYSandboxPlatform instance;
    private final IFYSPAction action = new FYSPActionImpl();

    public static FYSandboxPlatform getInstance() {
        if (instance == null) {
            instance = new FYSandboxPlatform();
        }
        return instance;
    }

    public void doInit(FYSPInitInfo info, FYSPPlatformListener listener) {
        // The config is written before the action's init runs, so anything that reads
        // FYSPPlatConfig during that init sees this call's values.
        FYSPPlatConfig config = FYSPPlatConfig.getInstance();
        config.setAppId(info.getAppId());
        config.setAppKey(info.getAppKey());
        config.setChannelId(info.getChannelId());
        config.setOrientation(info.getOrientation());
        config.setCombineSDKVersion(info.getCombineSDKVersion());
        action.doInit(info, listener);
    }

    public void login() {
        action.login();
    }

    public void logout() {
        action.logout();
    }

    public void switchAccount() {
        action.switchAccount();
    }

    public boolean isRealName() {
        return action.isRealName();
    }

    public void realName() {
        action.realName();
    }

    public void pay(FYSPPayInfo info) {
        action.pay(info);
    }

    public void userCenter(FYSPUsercenterData data) {
        action.userCenter(data);
    }

    public void onStart() {
        // Both lifecycle hooks only flip PlayTimeManager's paused flag and never touch the action.
        PlayTimeManager.getInstance().paused = false;
    }

    public void onStop() {
        PlayTimeManager.getInstance().paused = true;
    }
}
