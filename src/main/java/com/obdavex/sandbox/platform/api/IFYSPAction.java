/*
 * The operations FYSandboxPlatform forwards to. doInit is the one call given a listener, and
 * isRealName is the only one that returns a value.
 */
package com.obdavex.sandbox.platform.api;

import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;

public interface IFYSPAction {
    void doInit(FYSPInitInfo info, FYSPPlatformListener listener);

    void login();

    void logout();

    void switchAccount();

    void userCenter(FYSPUsercenterData data);

    void pay(FYSPPayInfo info);

    void realName();

    boolean isRealName();
}
