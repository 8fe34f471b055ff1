package com.brivania.antiaddiction.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.volley.FYVolley;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The anti-addiction config from the backend: the switch, the hours of the day minors may play
 * (min_hour to max_hour), the daily game duration in seconds and the pay sections. Until it
 * arrives the switch is off.
 */
public class FYANServerConfigManager {

    private static FYANServerConfigManager instance;
    private JSONObject config = new JSONObject();
    private final FYVolley volley = new FYVolley(0);

    public static FYANServerConfigManager getInstance() {
        if (instance == null) {
            instance = new FYANServerConfigManager();
        }
        return instance;
    }

    public void request() {
        volley.request(getUrl("/anti/config"), signedParams(new HashMap<String, String>()), new FYVolley.FYVolleyResponse() {
            @Override
            public void onResponse(boolean success, String response, Map headers) {
                JSONObject json = success ? FYJSONUtils.jsonToJSONObject(response) : null;
                if (json != null && json.optInt("status", -1) == 0 && json.optJSONObject("data") != null) {
                    config = json.optJSONObject("data");
                }
            }
        });
    }

    public boolean isAntiAddiction() {
        return config.optInt("switch") == 1;
    }

    /** Today's first allowed second (server time). */
    public long getMinTime() {
        return midnight() + config.optInt("min_hour") * 3600L;
    }

    /** Today's last allowed second (server time). */
    public long getMaxTime() {
        return midnight() + config.optInt("max_hour") * 3600L;
    }

    public int getGameDuration() {
        return config.optInt("game_duration");
    }

    public JSONArray getPaySection() {
        JSONArray sections = config.optJSONArray("pay_section");
        return sections == null ? new JSONArray() : sections;
    }

    public long getServerTime() {
        return Long.parseLong(FYServerConfigManager.getInstance().getServerTime());
    }

    private long midnight() {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(getServerTime() * 1000L);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        return day.getTimeInMillis() / 1000L;
    }

    /**
     * The anti-addiction backend: in "dev" the dev URL map's FY_ANTIADDICTION_URL, else the
     * environment's address.
     */
    public String getUrl(String path) {
        return FYCUrlService.getInstance().getUrl("FY_ANTIADDICTION_URL", "http://dev-anti.vendor.example",
                "https://sit-anti.vendor.example", "https://anti.vendor.example") + path;
    }

    /** The params with app_id and channel_id added, signed with the app key. */
    public Map<String, String> signedParams(Map<String, String> params) {
        params.put("app_id", FYCoreConfigManager.getInstance().FY_GAME_APPID);
        params.put("channel_id", FYCoreConfigManager.getInstance().FY_GAME_CHANNELID);
        params.put("sign_type", "md5");
        params.put("sign", FYSignUtils.sign(params, FYCoreConfigManager.getInstance().FY_GAME_APPKEY));
        return params;
    }
}
