/*
 * Turns a network result map into user-facing error text and a numeric code. The constructor picks
 * one of two pairs of string resources (the "_cn" variants when isEnableABTest is false) and keeps
 * the map, replacing null with an empty map. getDataValue and getNetCode both read
 * map["response_info"]["status_code"]. They fall back to the REQUEST_TIME_OUT text or
 * NET_ERROR_CODE when either level is missing or has an unexpected type.
 */
package com.brivania.core.networkservice;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络错误响应的提示信息
 */
public class FYNetErrorResponse {
    private Map dataMap;

    private String mNetErrorMessage;
    private int netErrorStringId;
    private String mNetRequestTimeoutMessage;
    private int netRequestTimeoutStringId;
    private String message;
    public final static int NET_ERROR_CODE = 1001; // 网络错误


    //请求超时，未收到服务器端响应
    public final static int REQUEST_TIME_OUT = -1001;

    /**
     * A null map is replaced with an empty one, so later lookups never throw on dataMap itself.
     */
    public FYNetErrorResponse(Map map, boolean isEnableABTest) {
        if (map == null) {
            this.dataMap = new HashMap<>();
        } else {
            this.dataMap = map;
        }
        if (isEnableABTest) {
            netErrorStringId = FYResUtils.getStringId("fybase_net_error");
            netRequestTimeoutStringId = FYResUtils.getStringId("fybase_network_timeout");
            mNetErrorMessage = FYResUtils.getStringRes(netErrorStringId);
            mNetRequestTimeoutMessage = FYResUtils.getStringRes(netRequestTimeoutStringId);
            FYLog.d("mNetErrorMessage:" + mNetErrorMessage);
            FYLog.d("mNetRequestTimeoutMessage:" + mNetRequestTimeoutMessage);
        } else {
            netErrorStringId = FYResUtils.getStringId("fybase_net_error_cn");
            netRequestTimeoutStringId = FYResUtils.getStringId("fybase_network_timeout_cn");
            mNetErrorMessage = FYResUtils.getStringRes(netErrorStringId);
            mNetRequestTimeoutMessage = FYResUtils.getStringRes(netRequestTimeoutStringId);
            FYLog.d("mNetErrorMessage:" + mNetErrorMessage);
            FYLog.d("mNetRequestTimeoutMessage:" + mNetRequestTimeoutMessage);
        }
    }

    //msg + (code)
    public String getDataValue() {
        // Missing response info is reported as the timeout text with -1001, giving "<timeout
        // text>(-1001)".
        if (dataMap.get("response_info") == null) {
            return FYStringUtils.clearNull(mNetRequestTimeoutMessage) + "("+REQUEST_TIME_OUT+")";
        }
        //错误码
        int code = 0;
        Map response_info = new HashMap();
        try {
            // If the value is not a Map, the cast throws, the fresh empty map is kept, and the
            // status_code check below then returns the timeout text.
            response_info = (Map) dataMap.get("response_info");
        } catch (Exception e) {
            FYLog.d(e.toString());
        }
        if (response_info.get("status_code") == null){
            return FYStringUtils.clearNull(mNetRequestTimeoutMessage) + "("+REQUEST_TIME_OUT+")";
        }
        try {
            // The cast succeeds only for an Integer; a Long or String status throws and leaves
            // code at 0.
            code = (int) response_info.get("status_code");
        } catch (Exception e) {
            FYLog.d(e.toString());
        }
        // Example: status 200, or a failed cast leaving code at 0, yields the timeout text with
        // "(-1001)". Status 500 yields the network error text with "(500)".
        if (code < 400) {
            return mNetRequestTimeoutMessage + "("+REQUEST_TIME_OUT+")";
        } else {
            message = mNetErrorMessage + "("+code+")";
            return FYStringUtils.clearNull(message);
        }
    }

    //msg + (code)
    public String getNetErrorDataValue() {
        // Always the net-error text with 1001, regardless of the map's contents.
        return mNetErrorMessage + "("+NET_ERROR_CODE+")";
    }

    /**
     * Uses the same lookup as getDataValue but returns a number. It gives 1001 when response info
     * or status_code is missing, and also 1001 when the cast fails, because code starts at
     * NET_ERROR_CODE. Otherwise it returns the raw status, such as 404.
     */
    public int getNetCode() {
        if (dataMap.get("response_info") == null) {
            return NET_ERROR_CODE;
        }
        //错误码
        int code = NET_ERROR_CODE;
        Map response_info = new HashMap();
        try {
            response_info = (Map) dataMap.get("response_info");
        } catch (Exception e) {
            FYLog.d(e.toString());
        }
        if (response_info.get("status_code") == null){
            return NET_ERROR_CODE;
        }
        try {
            code = (int) response_info.get("status_code");
        } catch (Exception e) {
            FYLog.d(e.toString());
        }
        return code;
    }
}
