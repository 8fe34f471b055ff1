/*
 * Callback the login dialogs pass to FYSPLoginHelper; status 0 means success.
 */
package com.obdavex.sandbox.platform.listener;

import com.obdavex.sandbox.platform.bean.FYSPResponse;

public interface FYSPLoginViewControl {
    void loginCallBack(FYSPResponse response);
}
