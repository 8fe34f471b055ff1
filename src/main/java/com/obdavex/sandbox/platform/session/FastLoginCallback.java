/*
 * Handles a login response the same way as its sibling handler. The body is parsed, and success
 * yields an FYSPResponse with status 0 and the user fields. A failed request, an unparsable body
 * or a missing data object show the header-derived error text and report status -1. A nonzero
 * server status toasts the server message, reports -1 and then sends a login_result trace.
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
public final class FastLoginCallback implements FYVolley.FYVolleyResponse {
  final FYSPLoginViewControl control;

  public FastLoginCallback(FYSPLoginViewControl control) {
    this.control = control;
  }

  @Override
  public final void onResponse(boolean isSuccess, String resbodyString, Map headerMap) {
    // Created from the response headers up front; its data value is the toast text for every
    // transport or parse failure below.
    FYNetErrorResponse fYNetErrorResponse = new FYNetErrorResponse(headerMap, false);
    if (isSuccess) {
      if (FYStringUtils.isEmpty(resbodyString)) {
        FYSPToast.show(fYNetErrorResponse.getDataValue());
        FYSPResponse response = new FYSPResponse();
        response.setStatus(-1);
        this.control.loginCallBack(response);
        return;
      }
      JSONObject json = FYJSONUtils.jsonToJSONObject(resbodyString);
      if (json == null) {
        FYSPToast.show(fYNetErrorResponse.getDataValue());
        FYSPResponse response = new FYSPResponse();
        response.setStatus(-1);
        this.control.loginCallBack(response);
        return;
      }
      String str = json.optString("message");
      // A status that is missing or not an integer is read as 0 by optInt, so it counts as success
      // here just like an explicit 0.
      if ("0".equals(String.valueOf(json.optInt("status")))) {
        JSONObject dataObject = json.optJSONObject("data");
        if (dataObject == null) {
          FYSPToast.show(fYNetErrorResponse.getDataValue());
          FYSPResponse response = new FYSPResponse();
          response.setStatus(-1);
          this.control.loginCallBack(response);
          return;
        }
        FYSPToast.show("登录成功");
        // Missing string fields come back as "" from optString, never null, so the callback values
        // are always non-null strings.
        String obdavexUserId = dataObject.optString("user_id");
        String obdavexToken = dataObject.optString("token");
        String age = dataObject.optString("age");
        String idNoUserName = dataObject.optString("name", "");
        String username = dataObject.optString("username", "");
        // Both int fields default to 0 when absent, which the response then carries as the string
        // "0".
        String isCertificate = String.valueOf(dataObject.optInt("certification_status"));
        String user_type = String.valueOf(dataObject.optInt("user_type"));
        FYSPResponse loginResponse = new FYSPResponse();
        loginResponse.setStatus(0);
        // Output key names differ from the JSON ones: name is stored as idNoUserName, username as
        // userName, and certification_status as isCertificate.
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
      FYSPToast.show(str);
      FYSPResponse response = new FYSPResponse();
      response.setStatus(-1);
      // The callback fires before the trace is assembled, so the view control is not held up by
      // the logging.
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
      // The trace extra holds code 1, a fixed failure text and the server message under
      // extraMessage, all serialized to a JSON string.
      loginResult.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
      loginResult.setLevel("1");
      FYLogTrace.getInstance().report(loginResult);
      return;
    }
    FYSPToast.show(fYNetErrorResponse.getDataValue());
    FYSPResponse response = new FYSPResponse();
    response.setStatus(-1);
    this.control.loginCallBack(response);
  }
}
