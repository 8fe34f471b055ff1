/*
 * Turns a registration response into an FYSPResponse for the login view control, which gets one
 * loginCallBack call per response. A failed request, an empty body or a body that does not parse
 * to a JSON object toast the data value of an FYNetErrorResponse built from the headers, and
 * report -1. A parsed status of 0 reports 0. Any other status toasts the server's message, reports
 * -1 and then sends a trace.
 */
package com.obdavex.sandbox.platform.realname;

import com.obdavex.sandbox.platform.widget.FYSPToast;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles a registration response. On success it shows a toast and returns status 0 with no user
 * data.
 */
public final class RegisterCallback implements FYVolley.FYVolleyResponse {
    /**
     * Target of the single loginCallBack made for each response.
     */
    final FYSPLoginViewControl viewControl;

    public RegisterCallback(final FYSPLoginViewControl viewControl) {
        this.viewControl = viewControl;
    }

    @Override
    public void onResponse(boolean isOK, final String data, final Map timeHeader) {
        // Built before branching so that each transport or parse failure below can toast its data
        // value.
        final FYNetErrorResponse error = new FYNetErrorResponse(timeHeader, false);
        if (isOK) {
            // An empty body shows a toast, and the view gets status -1.
            if (FYStringUtils.isEmpty(data)) {
                FYSPToast.show(error.getDataValue());
                final FYSPResponse emptyInfo = new FYSPResponse();
                emptyInfo.setStatus(-1);
                this.viewControl.loginCallBack(emptyInfo);
            } else {
                final JSONObject jsonObj = FYJSONUtils.jsonToJSONObject(data);
                // A null from jsonToJSONObject is handled like an empty body, and the return keeps
                // the field reads below from running on null.
                if (jsonObj == null) {
                    FYSPToast.show(error.getDataValue());
                    final FYSPResponse failInfo = new FYSPResponse();
                    failInfo.setStatus(-1);
                    this.viewControl.loginCallBack(failInfo);
                    return;
                }
                // Only the failure branch uses this, as both toast text and the trace's
                // extraMessage; optString gives "" when message is absent.
                final String message = jsonObj.optString("message");
                // A missing or non-numeric status reads as 0 through optInt and is treated as
                // success.
                final String status = String.valueOf(jsonObj.optInt("status"));
                // Comparing the decimal text with "0" is the same as testing the int for zero. For
                // example, a status of 1001 becomes "1001" and takes the failure branch.
                if ("0".equals(status)) {
                    FYSPToast.show("账号注册成功，请登录");
                    final FYSPResponse succeedInfo = new FYSPResponse();
                    succeedInfo.setStatus(0);
                    this.viewControl.loginCallBack(succeedInfo);
                }
                else {
                    // The server's text is shown as is, so a failure without a message toasts an
                    // empty string.
                    FYSPToast.show(message);
                    final FYSPResponse failureInfo = new FYSPResponse();
                    failureInfo.setStatus(-1);
                    // The view hears of the failure before the trace is built, so the callback
                    // does not wait on the reporting.
                    this.viewControl.loginCallBack(failureInfo);
                    // Failures reported by the server are traced under the same id and desc as
                    // login failures and are told apart only by the message in extra.
                    final FYLogTraceInfo trace = new FYLogTraceInfo();
                    trace.setId("13007");
                    trace.setProject("sandbox");
                    trace.setProjectVersion("3.3.29");
                    trace.setDesc("login_result");
                    final Map<String, String> extraMap = new HashMap<String, String>();
                    // The fixed failure text, code 1 and the server message are serialized
                    // together as the trace's JSON extra.
                    extraMap.put("message", "注册失败");
                    extraMap.put("code", "1");
                    extraMap.put("extraMessage", message);
                    final JSONObject extraJson = new JSONObject(extraMap);
                    trace.setExtra(FYJSONUtils.jsonObjectToJSON(extraJson));
                    trace.setLevel("1");
                    FYLogTrace.getInstance().report(trace);
                    return;
                }
            }
        }
        else {
            FYSPToast.show(error.getDataValue());
            final FYSPResponse failInfo2 = new FYSPResponse();
            failInfo2.setStatus(-1);
            this.viewControl.loginCallBack(failInfo2);
        }
    }
}
