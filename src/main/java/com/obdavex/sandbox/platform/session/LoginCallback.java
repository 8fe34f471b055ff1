/*
 * Turns a login response body into an FYSPResponse for the login view control: status 0 with the
 * user fields on success, and -1 otherwise. A failed request, an unparsable body or a missing data
 * object show the header-derived error text. A server status other than 0 shows the server's own
 * message and also sends a trace report after the callback.
 */
package com.obdavex.sandbox.platform.session;

import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.widget.FYSPToast;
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

// 登录请求的响应处理
public final class LoginCallback implements FYVolley.FYVolleyResponse {

  /**
   * Receives the loginCallBack calls made by onResponse.
   */
  final FYSPLoginViewControl control;

  public LoginCallback(FYSPLoginViewControl control) {
    this.control = control;
  }

  @Override
  public final void onResponse(boolean isSuccess, String resbodyString, Map headerMap) {
    // Built from the headers before any branch, so every network-style failure can toast its data
    // value as the error text.
    FYNetErrorResponse fYNetErrorResponse = new FYNetErrorResponse(headerMap, false);
    if (isSuccess) {
      if (FYStringUtils.isEmpty(resbodyString)) {
        //网络异常
        FYSPToast.show(fYNetErrorResponse.getDataValue());
        FYSPResponse response = new FYSPResponse();
        response.setStatus(-1);
        this.control.loginCallBack(response);
        return;
      }
      JSONObject json = FYJSONUtils.jsonToJSONObject(resbodyString);
      if (json == null) {
        //网络异常
        FYSPToast.show(fYNetErrorResponse.getDataValue());
        FYSPResponse response = new FYSPResponse();
        response.setStatus(-1);
        this.control.loginCallBack(response);
        return;
      }
      String str = json.optString("message");
      //登录成功
      if ("0".equals(String.valueOf(json.optInt("status")))) {
        JSONObject dataObject = json.optJSONObject("data");
        if (dataObject == null) {
          //网络异常
          FYSPToast.show(fYNetErrorResponse.getDataValue());
          FYSPResponse response = new FYSPResponse();
          response.setStatus(-1);
          this.control.loginCallBack(response);
          return;
        }
        FYSPToast.show("登录成功");
        // optString gives an empty string for a missing key, so an absent user_id, token or age is
        // passed on as "" rather than null.
        String obdavexUserId = dataObject.optString("user_id");
        String obdavexToken = dataObject.optString("token");
        String age = dataObject.optString("age");
        String idNoUserName = dataObject.optString("name", "");
        String username = dataObject.optString("username", "");
        // Certification status and user type are read as ints and stored as text, so a missing or
        // non-numeric value becomes "0".
        String isCertificate = String.valueOf(dataObject.optInt("certification_status"));
        String user_type = String.valueOf(dataObject.optInt("user_type"));
        //回调
        FYSPResponse loginResponse = new FYSPResponse();
        loginResponse.setStatus(0);
        // Keys are renamed on the way out: name becomes idNoUserName, username becomes userName,
        // and certification_status becomes isCertificate.
        loginResponse.setDataValue("user_id", obdavexUserId);
        loginResponse.setDataValue("token", obdavexToken);
        loginResponse.setDataValue("age", age);
        loginResponse.setDataValue("idNoUserName", idNoUserName);
        loginResponse.setDataValue("userName", username);
        loginResponse.setDataValue("isCertificate", isCertificate);
        loginResponse.setDataValue("user_type", user_type);
        this.control.loginCallBack(loginResponse);
        return;
      }
      //登录失败
      FYSPToast.show(str);
      FYSPResponse response = new FYSPResponse();
      response.setStatus(-1);
      // The view control learns of the failure before the trace report is built, so building or
      // sending the report cannot delay the callback.
      this.control.loginCallBack(response);
      FYLogTraceInfo loginResult = new FYLogTraceInfo();
      loginResult.setId("13007");
      loginResult.setProject("sandbox");
      loginResult.setProjectVersion("3.3.29");
      loginResult.setDesc("login_result");
      Map<String, String> extra = new HashMap<>();
      extra.put("message", "登录失败");
      extra.put("code", "1");
      extra.put("extraMessage", str);
      // The extra map is serialized to JSON text. It carries a fixed failure message, code 1 and
      // the server's own message.
      loginResult.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
      loginResult.setLevel("1");
      FYLogTrace.getInstance().report(loginResult);
      return;
    }
    //网络异常
    FYSPToast.show(fYNetErrorResponse.getDataValue());
    FYSPResponse response = new FYSPResponse();
    response.setStatus(-1);
    this.control.loginCallBack(response);
  }
}
