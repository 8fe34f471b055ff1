/*
 * Handles the server's answer to a real-name request sent by RealNameVerifier.request. It decides
 * which FYANUser to store in the verifier's userStore, reports one trace event for most outcomes,
 * and then calls back into reportRealNameResult. Only a parsed answer with status 0 and a data
 * object gives a user built from its age and flags. An empty body, status 0 without data,
 * unparsable JSON, a non-zero status or a failed request each store a default adult user for the
 * same openId. Every path passes true to reportRealNameResult, so the listener always receives the
 * success response.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.model.FYANRealNameInfo;
import com.brivania.antiaddiction.model.FYANUser;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class RealNameResponseCallback implements FYVolley.FYVolleyResponse {
    /**
     * Supplies the userStore that receives the chosen user and the reportRealNameResult method
     * that ends every path.
     */
    final RealNameVerifier verifier;
    /**
     * Only its openId is read; it keys the stored user and every trace sent from here.
     */
    final FYANRealNameInfo realNameInfo;

    public RealNameResponseCallback(RealNameVerifier realNameVerifier, FYANRealNameInfo fYANRealNameInfo) {
        this.verifier = realNameVerifier;
        this.realNameInfo = fYANRealNameInfo;
    }

    // Any failure or unexpected answer falls back to treating the user as an adult.
    @Override
    public final void onResponse(boolean success, String body, Map headers) {
        JSONObject data = null;
        if (success) {
            // An empty body with a successful transport is caught before parsing and gets its own
            // trace with a fixed message.
            if (FYStringUtils.isEmpty(body)) {
                FYANUser adult = FYANUser.createAdultUser(this.realNameInfo.getOpenId());
                this.verifier.userStore.setUser(adult);
                FYLogTraceInfo trace = new FYLogTraceInfo();
                trace.setProject("anti");
                trace.setProjectVersion("3.3.39");
                trace.setDesc("set_realname");
                trace.setLevel("2");
                trace.setId("11011");
                trace.setOpenId(this.realNameInfo.getOpenId());
                HashMap extra = new HashMap();
                extra.put("code", "1");
                extra.put("message", "服务端返回为空");
                trace.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                FYLogTrace.getInstance().report(trace);
                this.verifier.reportRealNameResult(true, "服务端返回为空");
                return;
            }
            // If parsing yields null, control drops past both checks to the fallback below, which
            // logs the raw body.
            JSONObject json = FYJSONUtils.jsonToJSONObject(body);
            if (json != null) {
                // optInt returns 0 when status is missing or not numeric, so such a body also
                // takes this branch; any other status falls through to the fallback below.
                if ("0".equals(String.valueOf(json.optInt("status")))) {
                    data = json.optJSONObject("data");
                    // A status-0 answer without a data object stores an adult user but sends no
                    // trace of its own and passes an empty message.
                    if (data == null) {
                        FYANUser adult = FYANUser.createAdultUser(this.realNameInfo.getOpenId());
                        this.verifier.userStore.setUser(adult);
                        this.verifier.reportRealNameResult(true, "");
                        return;
                    }
                    // Missing fields read as 0 through optInt; for example {"age":15,"is_adult":0}
                    // gives age 15 and the string "0" for isAdult.
                    int age = data.optInt("age");
                    String isAdult = String.valueOf(data.optInt("is_adult"));
                    String isWhiteList = String.valueOf(data.optInt("is_white_list"));
                    // The FYANUser constructor also restores today's stored play time for this
                    // openId.
                    FYANUser user = new FYANUser(age, FYStringUtils.isEnable(isAdult), this.realNameInfo.getOpenId(), FYStringUtils.isEnable(isWhiteList));
                    this.verifier.userStore.setUser(user);
                    FYLogTraceInfo trace = new FYLogTraceInfo();
                    trace.setProject("anti");
                    trace.setProjectVersion("3.3.39");
                    trace.setDesc("set_realname");
                    trace.setLevel("1");
                    trace.setId("11011");
                    trace.setOpenId(this.realNameInfo.getOpenId());
                    // Unlike the other traces, extra here is a plain string with the raw body
                    // appended, not a JSON object, and its prefix differs for adult and non-adult
                    // answers.
                    if (FYStringUtils.isEnable(isAdult)) {
                        trace.setExtra("code:0,0,message;" + FYStringUtils.clearNull(body));
                    } else {
                        trace.setExtra("code:0,1,+message:" + FYStringUtils.clearNull(body));
                    }
                    FYLogTrace.getInstance().report(trace);
                    this.verifier.reportRealNameResult(true, FYStringUtils.clearNull(body));
                    return;
                }
            }
        }
        // Reached with success only when the body did not parse or its status was not 0; the trace
        // holds the raw body as is, while the verifier gets it through clearNull.
        if (success) {
            FYANUser adult = FYANUser.createAdultUser(this.realNameInfo.getOpenId());
            this.verifier.userStore.setUser(adult);
            FYLogTraceInfo trace = new FYLogTraceInfo();
            trace.setProject("anti");
            trace.setProjectVersion("3.3.39");
            trace.setDesc("set_realname");
            trace.setLevel("2");
            trace.setId("11011");
            trace.setOpenId(this.realNameInfo.getOpenId());
            HashMap extra = new HashMap();
            extra.put("code", "1");
            extra.put("message", body);
            trace.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
            FYLogTrace.getInstance().report(trace);
            this.verifier.reportRealNameResult(true, FYStringUtils.clearNull(body));
            return;
        }
        // Here the transport failed, so the body is not inspected and the trace code is "0" rather
        // than "1".
        FYANUser adult = FYANUser.createAdultUser(this.realNameInfo.getOpenId());
        this.verifier.userStore.setUser(adult);
        FYLogTraceInfo trace = new FYLogTraceInfo();
        trace.setProject("anti");
        trace.setProjectVersion("3.3.39");
        trace.setDesc("set_realname");
        trace.setLevel("2");
        trace.setId("11011");
        trace.setOpenId(this.realNameInfo.getOpenId());
        HashMap extra = new HashMap();
        extra.put("code", "0");
        extra.put("message", "网络请求失败");
        trace.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
        FYLogTrace.getInstance().report(trace);
        this.verifier.reportRealNameResult(true, "网络请求失败");
    }
}
