package com.brivania.core.utils;

import java.util.Map;
import java.util.TreeMap;

public class FYSignUtils {

    /**
     * md5 of the params sorted by key as "k1=v1&k2=v2" followed by "&key=" and the key. A "sign"
     * entry already in the map is left out.
     */
    public static String sign(Map params, String key) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Object entry : new TreeMap<Object, Object>(params).entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                if ("sign".equals(e.getKey())) {
                    continue;
                }
                sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue()).append('&');
            }
        }
        sb.append("key=").append(FYStringUtils.clearNull(key));
        return FYMD5Utils.md5(sb.toString());
    }
}
