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
    final RealNameVerifier verifier;
    final FYANRealNameInfo realNameInfo;

    public RealNameResponseCallback(RealNameVerifier realNameVerifier, FYANRealNameInfo fYANRealNameInfo) {
        this.verifier = realNameVerifier;
        this.realNameInfo = fYANRealNameInfo;
    }

    // Any failure or unexpected answer falls back to treating the user as an adult.
    @Override
    public final void onResponse(boolean z, String str, Map map) {
        JSONObject jSONObject = null;
        if (z) {
            if (FYStringUtils.isEmpty(str)) {
                FYANUser createAdultUser = FYANUser.createAdultUser(this.realNameInfo.getOpenId());
                this.verifier.userStore.setUser(createAdultUser);
                FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
                fYLogTraceInfo.setProject("anti");
                fYLogTraceInfo.setProjectVersion("3.3.39");
                fYLogTraceInfo.setDesc("set_realname");
                fYLogTraceInfo.setLevel("2");
                fYLogTraceInfo.setId("11011");
                fYLogTraceInfo.setOpenId(this.realNameInfo.getOpenId());
                HashMap hashMap = new HashMap();
                hashMap.put("code", "1");
                hashMap.put("message", "服务端返回为空");
                fYLogTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(hashMap)));
                FYLogTrace.getInstance().report(fYLogTraceInfo);
                this.verifier.reportRealNameResult(true, "服务端返回为空");
                return;
            }
            JSONObject jsonToJSONObject = FYJSONUtils.jsonToJSONObject(str);
            if (jsonToJSONObject != null) {
                if ("0".equals(String.valueOf(jsonToJSONObject.optInt("status")))) {
                    jSONObject = jsonToJSONObject.optJSONObject("data");
                    if (jSONObject == null) {
                        FYANUser createAdultUser = FYANUser.createAdultUser(this.realNameInfo.getOpenId());
                        this.verifier.userStore.setUser(createAdultUser);
                        this.verifier.reportRealNameResult(true, "");
                        return;
                    }
                    int optInt = jSONObject.optInt("age");
                    String valueOf = String.valueOf(jSONObject.optInt("is_adult"));
                    String valueOf2 = String.valueOf(jSONObject.optInt("is_white_list"));
                    FYANUser fYANUser = new FYANUser(optInt, FYStringUtils.isEnable(valueOf), this.realNameInfo.getOpenId(), FYStringUtils.isEnable(valueOf2));
                    this.verifier.userStore.setUser(fYANUser);
                    FYLogTraceInfo fYLogTraceInfo2 = new FYLogTraceInfo();
                    fYLogTraceInfo2.setProject("anti");
                    fYLogTraceInfo2.setProjectVersion("3.3.39");
                    fYLogTraceInfo2.setDesc("set_realname");
                    fYLogTraceInfo2.setLevel("1");
                    fYLogTraceInfo2.setId("11011");
                    fYLogTraceInfo2.setOpenId(this.realNameInfo.getOpenId());
                    if (FYStringUtils.isEnable(valueOf)) {
                        fYLogTraceInfo2.setExtra("code:" + "0" + "," + "0" + "," + "message;" + FYStringUtils.clearNull(str));
                    } else {
                        fYLogTraceInfo2.setExtra("code:" + "0" + "," + "1" + ",+" + "message:" + FYStringUtils.clearNull(str));
                    }
                    FYLogTrace.getInstance().report(fYLogTraceInfo2);
                    this.verifier.reportRealNameResult(true, FYStringUtils.clearNull(str));
                    return;
                }
            }
        }
        if (z) {
            FYANUser createAdultUser2 = FYANUser.createAdultUser(this.realNameInfo.getOpenId());
            this.verifier.userStore.setUser(createAdultUser2);
            FYLogTraceInfo fYLogTraceInfo3 = new FYLogTraceInfo();
            fYLogTraceInfo3.setProject("anti");
            fYLogTraceInfo3.setProjectVersion("3.3.39");
            fYLogTraceInfo3.setDesc("set_realname");
            fYLogTraceInfo3.setLevel("2");
            fYLogTraceInfo3.setId("11011");
            fYLogTraceInfo3.setOpenId(this.realNameInfo.getOpenId());
            HashMap hashMap2 = new HashMap();
            hashMap2.put("code", "1");
            hashMap2.put("message", str);
            fYLogTraceInfo3.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(hashMap2)));
            FYLogTrace.getInstance().report(fYLogTraceInfo3);
            this.verifier.reportRealNameResult(true, FYStringUtils.clearNull(str));
            return;
        }
        FYANUser createAdultUser3 = FYANUser.createAdultUser(this.realNameInfo.getOpenId());
        this.verifier.userStore.setUser(createAdultUser3);
        FYLogTraceInfo fYLogTraceInfo4 = new FYLogTraceInfo();
        fYLogTraceInfo4.setProject("anti");
        fYLogTraceInfo4.setProjectVersion("3.3.39");
        fYLogTraceInfo4.setDesc("set_realname");
        fYLogTraceInfo4.setLevel("2");
        fYLogTraceInfo4.setId("11011");
        fYLogTraceInfo4.setOpenId(this.realNameInfo.getOpenId());
        HashMap hashMap3 = new HashMap();
        hashMap3.put("code", "0");
        hashMap3.put("message", "网络请求失败");
        fYLogTraceInfo4.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(hashMap3)));
        FYLogTrace.getInstance().report(fYLogTraceInfo4);
        this.verifier.reportRealNameResult(true, "网络请求失败");
    }
}
