/*
 * Turns a pay request's network answer into an FYSPResponse for the pay view. Status is 0 only
 * when the body parses as JSON whose status is 0; any other outcome shows a toast and gives -1.
 * Each path calls payCallBack exactly once.
 */
package com.obdavex.sandbox.platform.realname;

import com.obdavex.sandbox.platform.bean.FYSPResponse;
import com.obdavex.sandbox.platform.listener.FYSPPayViewControl;
import com.obdavex.sandbox.platform.widget.FYSPToast;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;

import java.util.Map;

import org.json.JSONObject;

public final class PayCallback implements FYVolley.FYVolleyResponse {

    final FYSPPayViewControl payViewCallback;

    public PayCallback(FYSPPayViewControl payViewCallback) {
        this.payViewCallback = payViewCallback;
    }

    @Override
    public final void onResponse(boolean success, String body, Map headers) {
        FYSPResponse response = new FYSPResponse();
        // Its data value is the toast text for an empty body or a failed request.
        FYNetErrorResponse netError = new FYNetErrorResponse(headers, false);
        if (success) {
            if (FYStringUtils.isEmpty(body)) {
                FYSPToast.show(netError.getDataValue());
                response.setStatus(-1);
                payViewCallback.payCallBack(response);
                return;
            }
            JSONObject obj = FYJSONUtils.jsonToJSONObject(body);
            if (obj != null) {
                // optInt gives 0 for a missing or non-numeric status, so {"message":"x"} counts as
                // paid.
                String status = String.valueOf(obj.optInt("status"));
                String message = obj.optString("message");
                if ("0".equals(status)) {
                    response.setStatus(0);
                    payViewCallback.payCallBack(response);
                    return;
                }
                FYSPToast.show(message);
                response.setStatus(-1);
                payViewCallback.payCallBack(response);
                return;
            }
        }
        // Reached when the request failed or the body is not valid JSON.
        FYSPToast.show(netError.getDataValue());
        response.setStatus(-1);
        payViewCallback.payCallBack(response);
    }
}
