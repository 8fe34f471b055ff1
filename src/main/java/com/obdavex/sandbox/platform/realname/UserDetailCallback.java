/*
 * Turns a response carrying a user's details into an FYSPResponse for the login view control,
 * which gets one loginCallBack call per response. A failed request, an empty body or a body that
 * is not a JSON object toast the data value of an FYNetErrorResponse built from the headers, and
 * report -1. Status 0 with a data object copies the user, certification and bind fields into a
 * status-0 response without any toast. Every other parsed body reports -1.
 */
package com.obdavex.sandbox.platform.realname;

import com.obdavex.sandbox.platform.widget.FYSPToast;
import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

/**
 * Handles a response whose data carries user details and account binding flags. An empty body,
 * or a success without data, reaches loginCallBack as status -1.
 */
public final class UserDetailCallback implements FYVolley.FYVolleyResponse {
    /**
     * Target of the single loginCallBack made for each response.
     */
    final FYSPLoginViewControl viewControl;

    public UserDetailCallback(final FYSPLoginViewControl viewControl) {
        this.viewControl = viewControl;
    }

    @Override
    public void onResponse(boolean isOK, final String data, final Map timeHeader) {
        // Created up front. Only the three toasting failure paths (failed request, empty body,
        // unparsable body) read its data value.
        final FYNetErrorResponse error = new FYNetErrorResponse(timeHeader, false);
        if (isOK) {
            if (FYStringUtils.isEmpty(data)) {
                FYSPToast.show(error.getDataValue());
                final FYSPResponse emptyInfo = new FYSPResponse();
                emptyInfo.setStatus(-1);
                this.viewControl.loginCallBack(emptyInfo);
            } else {
                final JSONObject jsonObj = FYJSONUtils.jsonToJSONObject(data);
                // A body that does not parse to a JSON object is treated like an empty one, and
                // the return keeps the reads below from running on null.
                if (jsonObj == null) {
                    FYSPToast.show(error.getDataValue());
                    final FYSPResponse failInfo = new FYSPResponse();
                    failInfo.setStatus(-1);
                    this.viewControl.loginCallBack(failInfo);
                    return;
                }
                jsonObj.optString("message");
                // optInt turns a missing or non-numeric status into 0, which counts as success.
                final JSONObject jsonObj2 = jsonObj.optJSONObject("data");
                // Both conditions must hold. For example, {"status":0,"data":{"user_id":"7"}}
                // passes, with user_id "7", isCertificate "0" and every other field "".
                // {"status":3,"data":{...}} fails even though data is present.
                if ("0".equals(String.valueOf(jsonObj.optInt("status"))) && jsonObj2 != null) {
                    // optString returns any present value as text, so a numeric age such as 18 is
                    // stored as "18".
                    final String user_id = jsonObj2.optString("user_id");
                    final String age = jsonObj2.optString("age");
                    // The explicit "" default matches the one-argument form. These two values go
                    // out under the renamed keys idNoUserName and userName.
                    final String idNoUserName = jsonObj2.optString("name", "");
                    final String userName = jsonObj2.optString("username", "");
                    // Bind flags are passed on as the raw strings from the response, and missing
                    // ones become empty strings.
                    String is_qq_bind = jsonObj2.optString("is_qq_bind");
                    String is_wechat_bind = jsonObj2.optString("is_wechat_bind");
                    String is_mobile_bind = jsonObj2.optString("is_mobile_bind");
                    FYLog.d("idNoUserName:" + idNoUserName);
                    // certification_status becomes a decimal string, "0" when missing.
                    final String isCertificate = String.valueOf(jsonObj2.optInt("certification_status"));
                    String is_google_bind = jsonObj2.optString("is_google_bind");
                    String is_facebook_bind = jsonObj2.optString("is_facebook_bind");
                    // Unlike the login handlers, this response carries no token or user_type, and
                    // carries the five bind flags instead.
                    final FYSPResponse succeedInfo = new FYSPResponse();
                    succeedInfo.setStatus(0);
                    succeedInfo.setDataValue("user_id", user_id);
                    succeedInfo.setDataValue("age", age);
                    succeedInfo.setDataValue("idNoUserName", idNoUserName);
                    succeedInfo.setDataValue("userName", userName);
                    // Holds the int as text; for example, certification_status 1 gives "1".
                    succeedInfo.setDataValue("isCertificate", isCertificate);
                    succeedInfo.setDataValue("is_qq_bind", is_qq_bind);
                    succeedInfo.setDataValue("is_wechat_bind", is_wechat_bind);
                    succeedInfo.setDataValue("is_mobile_bind", is_mobile_bind);
                    succeedInfo.setDataValue("is_google_bind", is_google_bind);
                    succeedInfo.setDataValue("is_facebook_bind", is_facebook_bind);
                    this.viewControl.loginCallBack(succeedInfo);
                }
                else {
                    // A failure reported by the server, or a success without data, gives status -1
                    // with no toast and no trace, unlike the login handlers.
                    final FYSPResponse failureInfo = new FYSPResponse();
                    failureInfo.setStatus(-1);
                    this.viewControl.loginCallBack(failureInfo);
                }
            }
        }
        else {
            // A failed request toasts the header-derived text and reports -1, as the empty and
            // unparsable cases do.
            FYSPToast.show(error.getDataValue());
            final FYSPResponse failInfo2 = new FYSPResponse();
            failInfo2.setStatus(-1);
            this.viewControl.loginCallBack(failInfo2);
        }
    }
}
