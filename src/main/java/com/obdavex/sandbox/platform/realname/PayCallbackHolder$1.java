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

/**
 * Turns the pay request's network reply into a status for the pay view: 0 when the body's status
 * is 0, otherwise -1.
 */
public final class PayCallbackHolder$1 implements FYVolley.FYVolleyResponse {

    final PayCallbackHolder this$0;

    final FYSPPayViewControl val$payViewCallback;

    public PayCallbackHolder$1(PayCallbackHolder holder, FYSPPayViewControl payViewCallback) {
        this$0 = holder;
        val$payViewCallback = payViewCallback;
    }

    @Override
    public final void onResponse(boolean flag, String s, Map map) {
        FYSPPayViewControl payViewCallback = val$payViewCallback;
        FYSPResponse fyspresponse = new FYSPResponse();
        // Built before any branch so its data value can be shown as the toast on every failure
        // path.
        FYNetErrorResponse fyneterrorresponse = new FYNetErrorResponse(map, false);
        if (flag) {
            if (FYStringUtils.isEmpty(s)) {
                FYSPToast.show(fyneterrorresponse.getDataValue());
                fyspresponse.setStatus(-1);
                payViewCallback.payCallBack(fyspresponse);
                return;
            }
            JSONObject obj = FYJSONUtils.jsonToJSONObject(s);
            if (obj != null) {
                // optInt yields 0 when the key is missing or not numeric, so such a body counts as
                // success here.
                String s1 = String.valueOf(obj.optInt("status"));
                String s2 = String.valueOf(obj.optString("message"));
                if ("0".equals(s1)) {
                    fyspresponse.setStatus(0);
                    payViewCallback.payCallBack(fyspresponse);
                    return;
                }
                FYSPToast.show(s2);
                fyspresponse.setStatus(-1);
                payViewCallback.payCallBack(fyspresponse);
                return;
            }
        }
        // Reached on a transport failure or when the body is not valid JSON; the view still gets
        // status -1.
        FYSPToast.show(fyneterrorresponse.getDataValue());
        fyspresponse.setStatus(-1);
        payViewCallback.payCallBack(fyspresponse);
    }
}
