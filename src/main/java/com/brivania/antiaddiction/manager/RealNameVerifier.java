/*
 * Sends a user's real-name data to the server and reports the outcome to the registered
 * anti-addiction listener. request keeps the info, builds the open_id, birthday and age
 * parameters, and posts them through FYVolley with a RealNameResponseCallback. That callback
 * stores the resulting user through userStore and then calls reportRealNameResult.
 * reportRealNameResult turns the success flag into an FYANResponse and sends a trace. When a
 * listener is registered, it also calls the listener and mirrors the response to FYDebugger.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.HashMap;

import org.json.JSONObject;

public final class RealNameVerifier {
    /**
     * Public so RealNameResponseCallback can store the resulting user; the constructor sets it to
     * the AntiAddictionController singleton.
     */
    public AntiAddictionController userStore;
    /**
     * Holds the latest info passed to request and stays null until the first request, which is why
     * reportRealNameResult checks it before reading the openId.
     */
    public FYANRealNameInfo realNameInfo;

    /**
     * With success true the listener sees status 0 and a fixed message, and the message argument
     * only reaches the trace; with false it sees status -1 and the given message.
     */
    public final void reportRealNameResult(boolean success, String message) {
        FYANResponse fYANResponse = new FYANResponse();
        if (success) {
            fYANResponse.setStatus(0);
            fYANResponse.setMessage("成功");
        } else {
            fYANResponse.setStatus(-1);
            fYANResponse.setMessage(message);
        }
        FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
        fYLogTraceInfo.setProject("anti");
        fYLogTraceInfo.setProjectVersion("3.3.39");
        fYLogTraceInfo.setDesc("set_realname_callback");
        fYLogTraceInfo.setLevel("1");
        fYLogTraceInfo.setId("11017");
        if (this.realNameInfo != null) {
            fYLogTraceInfo.setOpenId(this.realNameInfo.getOpenId());
        } else {
            fYLogTraceInfo.setOpenId("");
        }
        HashMap hashMap = new HashMap();
        hashMap.put("code", "1");
        // The trace message joins the caller's message and the response JSON with a comma, and
        // code is "1" for both outcomes.
        hashMap.put("message", message + "," + fYANResponse.toJSON());
        fYLogTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(hashMap)));
        FYLogTrace.getInstance().report(fYLogTraceInfo);
        // Without a listener only the trace above is sent, because the debugger log and send are
        // tied to the listener call.
        if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
            FYAntiAddictionListenerHolder.getInstence().getListener().fyanRealNameCallback(fYANResponse);
            FYDebuggerLogInfo fYDebuggerLogInfo = new FYDebuggerLogInfo();
            fYDebuggerLogInfo.setModule("antiaddiction");
            fYDebuggerLogInfo.setMethod("FYANRealNameCallback");
            fYDebuggerLogInfo.setMessage("");
            fYDebuggerLogInfo.setStatus(fYANResponse.getMessage());
            fYDebuggerLogInfo.setParams(fYANResponse.toJSON());
            fYDebuggerLogInfo.setTime(FYTimeUtils.getDate());
            FYDebugger.getInstance().log(fYDebuggerLogInfo);
            FYLog.d("SDK:FYAntiAddiction>>antiaddiction >>method:FYANRealNameCallback>>message:");
            FYDebuggerInfo fYDebuggerInfo = new FYDebuggerInfo();
            fYDebuggerInfo.setSdk("combine");
            fYDebuggerInfo.setModule("antiaddiction");
            fYDebuggerInfo.setMethod("FYANRealNameCallback");
            fYDebuggerInfo.setParams(fYANResponse.toJSON());
            fYDebuggerInfo.setUrl("");
            fYDebuggerInfo.setMessage("");
            fYDebuggerInfo.setStatus("success");
            fYDebuggerInfo.setStatusText(fYANResponse.getMessage());
            FYDebugger.getInstance().send(fYDebuggerInfo);
        }
    }

    /**
     * Sends the user's data; RealNameResponseCallback makes the answer the current user.
     */
    public final void request(FYANRealNameInfo info) {
        this.realNameInfo = info;
        // Birthday and age go through clearNull, while openId is sent exactly as getOpenId returns
        // it.
        HashMap<String, String> params = new HashMap<>();
        params.put("open_id", info.getOpenId());
        params.put("identity_birthday", FYStringUtils.clearNull(info.getIdentityBirthday()));
        params.put("identity_age", FYStringUtils.clearNull(info.getIdentityAge()));
        FYANServerConfigManager config = FYANServerConfigManager.getInstance();
        // The callback keeps its own info, so a newer request cannot change the openId an earlier
        // response stores; the trace in reportRealNameResult, however, reads the latest
        // realNameInfo.
        new FYVolley(1).request(config.getUrl("/anti/realname"), config.signedParams(params), new RealNameResponseCallback(this, info));
    }

    public RealNameVerifier() {
        this.userStore = AntiAddictionController.getInstance();
    }
}
