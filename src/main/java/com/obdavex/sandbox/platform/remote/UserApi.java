/*
 * Builds signed HTTP requests for the sandbox user, binding and payment endpoints, and hands each
 * response straight to the caller's callback. Every method starts from the map made by
 * buildBaseParams, adds its own fields and often the stored login token, signs the map with an app
 * key and stores the result under sign. It then sets the method code on the one shared volley
 * client and sends to the configured base URL plus an endpoint path. Config, register, login, fast
 * login and certificate sign with the platform config key; detail, pay and all bind and unbind
 * calls use the core config game key.
 */
package com.obdavex.sandbox.platform.remote;

import com.obdavex.sandbox.platform.api.ISPAPI;
import com.obdavex.sandbox.platform.session.FYSPPreferenceHolder;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.bean.FYSPUserPayInfo;
import com.obdavex.sandbox.platform.realname.SandboxUrlConfig;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.volley.FYVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class UserApi implements ISPAPI {

    /**
     * One client serves every call, and the method code is held on it, so each method sets its
     * code immediately before request rather than relying on what the previous call left.
     */
    private FYVolley volley = new FYVolley(1);
    private static UserApi instance;

    private UserApi() {
    }

    /**
     * Created on the first call; later calls return the same object and with it the same volley
     * client.
     */
    public static UserApi getInstance() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    @Override
    public void userConfig(FYVolley.FYVolleyResponse response) {
        // Sends only the base fields plus sign, and is the one call here that uses method code 0.
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/user/config";
        Map<String, Object> params = buildBaseParams();
        // The sign is computed before it is put, so it never covers itself.
        String sign = FYSignUtils.sign(params, FYSPPlatConfig.getInstance().getAppKey());
        params.put("sign", sign);
        volley.setHttpMethod(0);
        volley.request(api, params, response);
    }

    @Override
    public void userRegister(String phoneNum, String pwd, FYVolley.FYVolleyResponse response) {
        // Username and password go in before signing, so both are covered by the sign; sign_type
        // repeats the value the base map already holds.
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/user/regist";
        Map<String, Object> params = buildBaseParams();
        params.put("username", phoneNum);
        params.put("password", pwd);
        params.put("sign_type", "md5");
        String sign = FYSignUtils.sign(params, FYSPPlatConfig.getInstance().getAppKey());
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    @Override
    public void userLogin(String phoneNum, String pwd, FYVolley.FYVolleyResponse response) {
        // Same fields, key and method code as userRegister, sent to the login path.
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/user/login";
        Map<String, Object> params = buildBaseParams();
        params.put("username", phoneNum);
        params.put("password", pwd);
        params.put("sign_type", "md5");
        String sign = FYSignUtils.sign(params, FYSPPlatConfig.getInstance().getAppKey());
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    @Override
    public void userFastLogin(FYVolley.FYVolleyResponse response) {
        // Reads the saved user info as JSON text. If it cannot be parsed into an object nothing is
        // sent and the callback is never invoked; a missing token field gives an empty string from
        // optString, which is still sent.
        String userInfo = FYSPPreferenceHolder.getInstance().getUserInfo();
        FYLog.d(userInfo);
        JSONObject obj = FYJSONUtils.jsonToJSONObject(userInfo);
        if (obj != null) {
            String token = obj.optString("token");
            FYLog.d("token:"+token);
            String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/user/fastLogin";
            Map<String, Object> params = buildBaseParams();
            params.put("token", token);
            params.put("sign_type", "md5");
            String sign = FYSignUtils.sign(params, FYSPPlatConfig.getInstance().getAppKey());
            params.put("sign", sign);
            volley.setHttpMethod(1);
            volley.request(api, params, response);
        }
    }

    @Override
    public void userDetail(String token, FYVolley.FYVolleyResponse response) {
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/user/detail";
        Map<String, Object> params = buildBaseParams();
        // The token parameter is replaced by the stored login user's token before it goes into the
        // map, so that stored token is what gets signed and sent.
        token = FYSPLoginUserInfo.getInstence().getToken();
        params.put("token", token);
        // Signed with the core config game key, unlike the login calls above.
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    @Override
    public void pay(FYSPUserPayInfo data, FYVolley.FYVolleyResponse response) {
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/order/pay";
        // Order id, amount and notify URL come from the pay info, the token from the stored login
        // user, and sandbox is fixed at "1"; all are in the map before signing.
        Map<String, Object> params = buildBaseParams();
        params.put("order_id", data.getOrderId());
        params.put("pay_amount", data.getPayAmount());
        params.put("sign_type", "md5");
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        params.put("notify_url", data.getNotifyUrl());
        params.put("sandbox", "1");
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }
    
    @Override
    public void userSetCertificate(String realName, String identityNo, FYVolley.FYVolleyResponse response) {
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/user/certificate";
        // Name and identity number are signed together with the current login token under the
        // platform key.
        Map<String, Object> params = buildBaseParams();
        params.put("name", realName);
        params.put("identity_no", identityNo);
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        String sign = FYSignUtils.sign(params, FYSPPlatConfig.getInstance().getAppKey());
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    @Override
    public void bindPhone(String phone, FYVolley.FYVolleyResponse response) {
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/mobile/bind";
        // Every bind and unbind call below follows one pattern: base fields plus the stored login
        // token, signed with the core game key, sent with method code 1 to a path that differs
        // only by provider and by bind or unbind.
        Map<String, Object> params = buildBaseParams();
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    @Override
    public void bindQQ(String qq, FYVolley.FYVolleyResponse response) {
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/qq/bind";
        Map<String, Object> params = buildBaseParams();
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    @Override
    public void bindWeChat(String wechat, FYVolley.FYVolleyResponse response) {
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/wechat/bind";
        Map<String, Object> params = buildBaseParams();
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    @Override
    public void bindGP(String gp, FYVolley.FYVolleyResponse response) {
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/google/bind";
        Map<String, Object> params = buildBaseParams();
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    @Override
    public void bindFaceBook(String fb, FYVolley.FYVolleyResponse response) {
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/facebook/bind";
        Map<String, Object> params = buildBaseParams();
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    @Override
    public void unBindPhone(String phone, FYVolley.FYVolleyResponse response) {
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/mobile/unbind";
        // Same body as bindPhone; only the path ends in unbind.
        Map<String, Object> params = buildBaseParams();
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    @Override
    public void unBindQQ(String qq, FYVolley.FYVolleyResponse response) {
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/qq/unbind";
        Map<String, Object> params = buildBaseParams();
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    @Override
    public void unBindWeChat(String wechat, FYVolley.FYVolleyResponse response) {
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/wechat/unbind";
        Map<String, Object> params = buildBaseParams();
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    @Override
    public void unBindGP(String gp, FYVolley.FYVolleyResponse response) {
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/google/unbind";
        Map<String, Object> params = buildBaseParams();
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    @Override
    public void unBindFaceBook(String fb, FYVolley.FYVolleyResponse response) {
        // Last unbind call; its body matches bindFaceBook apart from the path.
        String api = SandboxUrlConfig.getInstance().getBaseUrl() + "/facebook/unbind";
        Map<String, Object> params = buildBaseParams();
        params.put("token", FYSPLoginUserInfo.getInstence().getToken());
        String sign = FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY);
        params.put("sign", sign);
        volley.setHttpMethod(1);
        volley.request(api, params, response);
    }

    // 基础的参数
    private static Map<String, Object> buildBaseParams() {
        // Device ids longer than 32 characters are replaced by their MD5 digest, while ids of 32
        // or fewer go in unchanged; the UUID getter must return a non-null value for the length
        // check.
        String deviceId = FYDeviceInfo.getDeviceUUID();
        if (deviceId.length() > 32) {
            deviceId = FYMD5Utils.md5(deviceId);
        }
        // A new map per call, so each request adds and signs its own fields without touching
        // another request's map.
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", FYSPPlatConfig.getInstance().getAppId());
        params.put("device_id", deviceId);
        params.put("os", "1");
        params.put("sdk_version", "3.3.29");
        // Sign type is set here for every request; some callers put the same value again.
        params.put("sign_type", "md5");
        return params;
    }
}
