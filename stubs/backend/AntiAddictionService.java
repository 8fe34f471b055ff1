/*
 * Part of the backend stand-in: the anti-addiction config, the real-name check (age and adulthood
 * from the given birthday or age) and the pay-limit check (the month's payments that the pay
 * sections allowed).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AntiAddictionService {

    /** The config /anti/config answers; tests change it. */
    public final JSONObject config;

    /** Open ids that are on the white list. */
    public final Set<String> whiteList = new HashSet<>();

    /** Amounts (cents) allowed, by open id and month. */
    private final Map<String, Integer> monthPaid = new HashMap<>();

    /** Ages from the real-name check, by open id; one never checked counts as an adult. */
    private final Map<String, Integer> ages = new HashMap<>();

    AntiAddictionService() {
        try {
            config = new JSONObject().put("switch", 1).put("min_hour", 8).put("max_hour", 22).put("game_duration", 5400)
                    .put("pay_section", new JSONArray()
                            .put(section(0, 8, 0, 0))
                            .put(section(8, 16, 5000, 20000))
                            .put(section(16, 18, 10000, 40000)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ages from..to (exclusive); each message holds only its own limit's placeholder. */
    private static JSONObject section(int from, int to, int everyTime, int everyMonth) throws Exception {
        String who = "未满" + to + "周岁的用户";
        return new JSONObject().put("section", new JSONArray().put(from).put(to)).put("every_time", everyTime)
                .put("every_month", everyMonth).put("every_time_msg", who + "单次充值不得超过{单笔限额}元")
                .put("every_month_msg", who + "每月累计充值不得超过{月付限额}元").put("disabled_msg", who + "不能充值");
    }

    void install(BackendServer server) {
        server.on("/anti/config", p -> config);
        server.on("/anti/realname", p -> {
            int age = age(p.getOrDefault("identity_birthday", ""), p.getOrDefault("identity_age", ""));
            if (age < 0) {
                throw new BackendServer.Refusal(2001, "生日或年龄有误");
            }
            ages.put(p.getOrDefault("open_id", ""), age);
            return new JSONObject().put("age", age).put("is_adult", age >= 18 ? 1 : 0)
                    .put("is_white_list", whiteList.contains(p.get("open_id")) ? 1 : 0);
        });
        server.on("/anti/limitPay", p -> {
            String key = p.getOrDefault("open_id", "") + "@" + YearMonth.now();
            int paid = monthPaid.getOrDefault(key, 0);
            int amount = Integer.parseInt(p.getOrDefault("amount", "0"));
            if (allowed(ages.getOrDefault(p.getOrDefault("open_id", ""), 18), amount, paid)) {
                monthPaid.put(key, paid + amount);
            }
            return new JSONObject().put("month_pay_amount", paid);
        });
    }

    /** Whether the config's pay section for this age lets the amount through, as the app checks it. */
    private boolean allowed(int age, int amount, int paid) {
        JSONArray sections = config.optJSONArray("pay_section");
        for (int i = 0; sections != null && i < sections.length(); i++) {
            JSONObject s = sections.optJSONObject(i);
            JSONArray range = s.optJSONArray("section");
            if (age >= range.optInt(0) && age < range.optInt(range.length() - 1) && (s.optInt("every_time") == 0
                    || amount > s.optInt("every_time") || amount + paid > s.optInt("every_month"))) {
                return false;
            }
        }
        return true;
    }

    /** From a birthday (yyyyMMdd or yyyy-MM-dd) if given, else from the age; -1 when neither reads. */
    static int age(String birthday, String age) {
        try {
            if (!birthday.isEmpty()) {
                String digits = birthday.replace("-", "");
                return Period.between(LocalDate.parse(digits, DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears();
            }
            return Integer.parseInt(age);
        } catch (Exception e) {
            return -1;
        }
    }
}
