/*
 * Callback FYSPPayDialog passes with the pay request; status 0 means paid.
 */
package com.obdavex.sandbox.platform.listener;

import com.obdavex.sandbox.platform.bean.FYSPResponse;

public interface FYSPPayViewControl {
    void payCallBack(FYSPResponse response);
}
