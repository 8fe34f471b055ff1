/*
 * Converts the FYVolley reply to a login request into an FYSPResponse for the login view. The
 * reply is checked in order: transport result, empty body, JSON parse, top-level status, then the
 * data object. The first check that fails yields status -1. A reply that passes every check yields
 * status 0, with seven user fields copied into data values. A failure reported by the server shows
 * the reply's own message instead of the header text.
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
 * Handles a login response. Every path ends in viewControl.loginCallBack with status 0 or -1; an
 * empty body also shows a toast.
 */
public final class LoginCallback implements FYVolley.FYVolleyResponse {
    /**
     * The only receiver of this reply's result; loginCallBack is called once per onResponse.
     */
    final FYSPLoginViewControl viewControl;

    public LoginCallback(final FYSPLoginViewControl viewControl) {
        this.viewControl = viewControl;
    }

    @Override
    public void onResponse(boolean isOK, final String data, final Map timeHeader) {
        // Built from the response headers. Its getDataValue() text is what every network or parse
        // failure shows.
        final FYNetErrorResponse error = new FYNetErrorResponse(timeHeader, false);
        if (isOK) {
            if (FYStringUtils.isEmpty(data)) {
                FYSPToast.show(error.getDataValue());
                final FYSPResponse emptyInfo = new FYSPResponse();
                emptyInfo.setStatus(-1);
                this.viewControl.loginCallBack(emptyInfo);
            } else {
                // The null check that follows covers a body that yields no JSON object, and ends
                // with status -1.
                final JSONObject jsonObj = FYJSONUtils.jsonToJSONObject(data);
                if (jsonObj == null) {
                    FYSPToast.show(error.getDataValue());
                    final FYSPResponse failInfo = new FYSPResponse();
                    failInfo.setStatus(-1);
                    this.viewControl.loginCallBack(failInfo);
                    return;
                }
                // Kept for the failure branch, where it serves as both the toast and the trace's
                // extraMessage; optString returns "" when it is absent.
                final String message = jsonObj.optString("message");
                // optInt reads a missing or non-numeric status as 0, which is treated as success.
                final String status = String.valueOf(jsonObj.optInt("status"));
                // Example: {"status":2,"message":"m"} makes status "2", so the else branch shows m
                // and reports -1, while {"status":0,"data":{}} passes.
                if ("0".equals(status)) {
                    final JSONObject jsonObj2 = jsonObj.optJSONObject("data");
                    // A success status without a data object is handled as a failure with status
                    // -1.
                    if (jsonObj2 == null) {
                        FYSPToast.show(error.getDataValue());
                        final FYSPResponse failInfo2 = new FYSPResponse();
                        failInfo2.setStatus(-1);
                        this.viewControl.loginCallBack(failInfo2);
                        return;
                    }
                    // The toast comes first, then the view. An empty data object still passes,
                    // giving empty user_id, token and age and "0" for the two numeric fields.
                    FYSPToast.show("登录成功");
                    final String user_id = jsonObj2.optString("user_id");
                    final String token = jsonObj2.optString("token");
                    final String age = jsonObj2.optString("age");
                    // name and username pass "" as an explicit default, which matches what plain
                    // optString returns, so all seven values are non-null strings.
                    final String idNoUserName = jsonObj2.optString("name", "");
                    final String userName = jsonObj2.optString("username", "");
                    // certification_status and user_type become decimal strings, and a missing
                    // field gives "0".
                    final String isCertificate = String.valueOf(jsonObj2.optInt("certification_status"));
                    final String user_type = String.valueOf(jsonObj2.optInt("user_type"));
                    final FYSPResponse succeedInfo = new FYSPResponse();
                    succeedInfo.setStatus(0);
                    // The data keys differ from the server's: name becomes idNoUserName and
                    // username becomes userName.
                    succeedInfo.setDataValue("user_id", user_id);
                    succeedInfo.setDataValue("token", token);
                    succeedInfo.setDataValue("age", age);
                    succeedInfo.setDataValue("idNoUserName", idNoUserName);
                    succeedInfo.setDataValue("userName", userName);
                    succeedInfo.setDataValue("isCertificate", isCertificate);
                    succeedInfo.setDataValue("user_type", user_type);
                    this.viewControl.loginCallBack(succeedInfo);
                }
                else {
                    // Here the toast is the server's message, so a reply without a message shows
                    // an empty toast.
                    FYSPToast.show(message);
                    final FYSPResponse failureInfo = new FYSPResponse();
                    failureInfo.setStatus(-1);
                    this.viewControl.loginCallBack(failureInfo);
                    // Only failures reported by the server are traced, as event 13007, and the
                    // trace is sent after the view has been notified. Network and parse failures
                    // are not traced.
                    final FYLogTraceInfo trace = new FYLogTraceInfo();
                    trace.setId("13007");
                    trace.setProject("sandbox");
                    trace.setProjectVersion("3.3.29");
                    trace.setDesc("login_result");
                    final Map<String, String> extraMap = new HashMap<String, String>();
                    // The fixed message text and code "1" mark the event, while the server's text
                    // is carried in extraMessage.
                    extraMap.put("message", "登录失败");
                    extraMap.put("code", "1");
                    extraMap.put("extraMessage", message);
                    final JSONObject extraJson = new JSONObject(extraMap);
                    trace.setExtra(FYJSONUtils.jsonObjectToJSON(extraJson));
                    // The level and project fields are constants, identical to those in the
                    // FastLoginCallback trace.
                    trace.setLevel("1");
                    FYLogTrace.getInstance().report(trace);
                    return;
                }
            }
        }
        else {
            // When isOK is false the body is ignored and the header-derived text is shown.
            FYSPToast.show(error.getDataValue());
            final FYSPResponse failInfo3 = new FYSPResponse();
            failInfo3.setStatus(-1);
            this.viewControl.loginCallBack(failInfo3);
        }
    }
}
