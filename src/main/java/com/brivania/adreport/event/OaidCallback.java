/*
 * Stores the OAID it receives on the given AdReportManager, where ReportTask reads it. Errors are
 * only logged.
 */
package com.brivania.adreport.event;

import com.brivania.core.api.FYOAIDControllerInterface;
import com.brivania.core.utils.FYLog;

public final class OaidCallback implements FYOAIDControllerInterface {

    final AdReportManager manager;

    public OaidCallback(AdReportManager _manager) {
        this.manager = _manager;
    }

    public final void onOAIDGetComplete(String oaid) {
        FYLog.d("oaid:" + oaid);
        this.manager.oaid = oaid;
    }

    public final void onOAIDGetError(String msg) {
        FYLog.d("msg:" + msg);
    }
}
