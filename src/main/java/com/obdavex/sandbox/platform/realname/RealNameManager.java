/*
 * Sends a name and ID card number through UserApi.userSetCertificate and turns the asynchronous
 * reply into an FYSPResponse for the view control. Success gives status 0 with the age and an
 * empty birthday, and every other case gives -1. Each path calls realNameCallBack once and shows a
 * toast. On success the user's certificate flag is set to "0" and the play-time timer is stopped,
 * so PlayTimeManager stops counting. Both success and a server-side rejection are reported as
 * trace events.
 */
package com.obdavex.sandbox.platform.realname;

import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPRealNameViewControl;
import com.obdavex.sandbox.platform.remote.UserApi;
import com.obdavex.sandbox.platform.widget.FYSPToast;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RealNameManager {
    private static RealNameManager instance;

    private RealNameManager() {
    }

    public static RealNameManager getInstance() {
        if (instance == null) {
            instance = new RealNameManager();
        }
        return instance;
    }

    public final void submitCertificate(String name, String idCard, final FYSPRealNameViewControl viewControl) {
        // The callback runs when the request completes; viewControl is final so the anonymous
        // class can reach it.
        UserApi.getInstance().userSetCertificate(name, idCard, new FYVolley.FYVolleyResponse() {
            @Override
            public final void onResponse(boolean isSuccess, String response, Map headers) {
                FYSPResponse result;
                // Built from the response headers on every reply; its data value is the toast text
                // whenever the server gave no usable message.
                FYNetErrorResponse netError = new FYNetErrorResponse(headers, false);
                if (isSuccess) {
                    // An empty body counts as a failure even though the request succeeded.
                    if (FYStringUtils.isEmpty(response)) {
                        FYSPToast.show(netError.getDataValue());
                        result = new FYSPResponse();
                        result.setStatus(-1);
                        viewControl.realNameCallBack(result);
                        return;
                    }
                    JSONObject dataJSONObject = FYJSONUtils.jsonToJSONObject(response);
                    // A null result means the body could not be parsed as a JSON object.
                    if (dataJSONObject == null) {
                        FYSPToast.show(netError.getDataValue());
                        result = new FYSPResponse();
                        result.setStatus(-1);
                        viewControl.realNameCallBack(result);
                        return;
                    }
                    String curMessage = dataJSONObject.optString("message");
                    // optInt yields 0 when "status" is missing or not a number, so such a body
                    // takes the success branch and then depends on "data" being present.
                    String state = String.valueOf(dataJSONObject.optInt("status"));

                    if ("0".equals(state)) {
                        JSONObject data = dataJSONObject.optJSONObject("data");
                        // A status of 0 without a "data" object is treated as a failure.
                        if (data == null) {
                            FYSPToast.show(netError.getDataValue());
                            result = new FYSPResponse();
                            result.setStatus(-1);
                            viewControl.realNameCallBack(result);
                            return;
                        }
                        String age = data.optString("age");
                        // Setting the flag to "0" makes PlayTimeManager's onTick skip counting for
                        // this user from now on.
                        FYSPLoginUserInfo.getInstence().setIsCertificate("0");
                        result = new FYSPResponse();
                        result.setStatus(0);

                        result.setDataValue("age", age);
                        result.setDataValue("birthday", "");
                        // The timer is stopped before the view is told, so no further tick can
                        // count time or exit the game.
                        PlayTimeManager.getInstance().stopTimer();
                        viewControl.realNameCallBack(result);
                        FYSPToast.show("认证成功");

                        // Success trace: code "0" with the user id, at level "1".
                        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                        traceInfo.setId("13009");
                        traceInfo.setProject("sandbox");
                        traceInfo.setProjectVersion("3.3.29");
                        traceInfo.setDesc("realname_result");
                        Map<String, String> extraMap = new HashMap<>();
                        extraMap.put("code", "0");
                        extraMap.put("userId", FYSPLoginUserInfo.getInstence().getUserId());
                        extraMap.put("message", "实名认证成功");
                        JSONObject extra = new JSONObject(extraMap);
                        traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(extra));
                        traceInfo.setLevel("1");
                        FYLogTrace.getInstance().report(traceInfo);
                        return;
                    } else {
                        // The server's own message is shown, and the trace carries it with code
                        // "1" at level "2".
                        FYSPToast.show(curMessage);
                        result = new FYSPResponse();
                        result.setStatus(-1);
                        viewControl.realNameCallBack(result);
                        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                        traceInfo.setId("13009");
                        traceInfo.setProject("sandbox");
                        traceInfo.setProjectVersion("3.3.29");
                        traceInfo.setDesc("realname_result");
                        Map<String, String> extraMap = new HashMap<>();
                        extraMap.put("code", "1");
                        extraMap.put("extraMessage", String.valueOf(curMessage));
                        extraMap.put("message", "实名认证失败");
                        JSONObject extra = new JSONObject(extraMap);
                        traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(extra));
                        traceInfo.setLevel("2");
                        FYLogTrace.getInstance().report(traceInfo);
                        return;
                    }
                } else {
                    // The request itself failed, so only the header-derived text is available to
                    // show.
                    FYSPToast.show(netError.getDataValue());
                    result = new FYSPResponse();
                    result.setStatus(-1);
                    viewControl.realNameCallBack(result);
                }
            }
        });
    }

}
