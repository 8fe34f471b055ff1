/*
 * Logs the OAID lookup result or its error message through FYLog, with no other handling.
 */
package com.brivania.gamereport2.report;

import com.brivania.core.api.FYOAIDControllerInterface;
import com.brivania.core.utils.FYLog;

public final class OaidLogCallback implements FYOAIDControllerInterface {

    @Override
    public void onOAIDGetComplete(String result) {
        FYLog.d(result);
    }

    @Override
    public void onOAIDGetError(String errMsg) {
        FYLog.d(errMsg);
    }
}
