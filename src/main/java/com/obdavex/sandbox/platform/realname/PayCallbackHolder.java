/*
 * Forwards a pay request to UserApi.pay and wraps the given pay view control in a new PayCallback
 * on each call. That way every reply reaches the view that started that request.
 */
package com.obdavex.sandbox.platform.realname;

import com.obdavex.sandbox.platform.bean.FYSPUserPayInfo;
import com.obdavex.sandbox.platform.listener.FYSPPayViewControl;
import com.obdavex.sandbox.platform.remote.UserApi;

/**
 * Sends the pay request; PayCallback turns its reply into the pay view's status.
 */
public final class PayCallbackHolder {
    public static PayCallbackHolder instance;

    public static PayCallbackHolder getInstance() {
        if (instance == null) {
            instance = new PayCallbackHolder();
        }
        return instance;
    }

    public void pay(FYSPUserPayInfo info, FYSPPayViewControl payViewCallback) {
        UserApi.getInstance().pay(info, new PayCallback(payViewCallback));
    }
}
