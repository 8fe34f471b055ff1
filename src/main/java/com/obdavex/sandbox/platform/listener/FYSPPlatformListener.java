/*
 * Six callbacks, one for each flow (init, login, logout, real name, pay and binding), through
 * which the sandbox reports results to the object stored in FYSPListenerHolder. Among the shown
 * callers, FYSPPayDialog uses payCallback and FYSPRealNameDialog uses realnameCallback.
 */
package com.obdavex.sandbox.platform.listener;

import com.obdavex.sandbox.platform.bean.FYSPBindCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLoginCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;

public interface FYSPPlatformListener {
    void initCallback(FYSPInitCallbackInfo info);

    void loginCallback(FYSPLoginCallbackInfo info);

    void logoutCallback(FYSPLogoutCallbackInfo info);

    void realnameCallback(FYSPRealnameCallbackInfo info);

    void payCallback(FYSPPayCallbackInfo info);

    void bindCallBack(FYSPBindCallbackInfo info);
}
