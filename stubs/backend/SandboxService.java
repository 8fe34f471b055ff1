/*
 * Part of the backend stand-in: the sandbox platform's accounts (register, login, token login,
 * details, real-name certificate, binds), its pay orders, and the combine SDK's order creation.
 * Everything is kept in memory.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class SandboxService {

    static final String[] PLATFORMS = {"mobile", "qq", "wechat", "google", "facebook"};

    /** Guest play time in seconds that /user/config gives. */
    public int trialTime = 3600;

    /** The allowed play window in server seconds, [start, end]. */
    public JSONArray gameSection = new JSONArray().put(0L).put(4102444800L);

    public String enableBindDebug = "1";

    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();

    void install(BackendServer server) {
        server.on("/open/user/config", p -> new JSONObject().put("trial_time", trialTime)
                .put("game_section", gameSection).put("enable_regist", 1).put("app_issued", 1)
                .put("online_report_interval", 60).put("enable_bind_debug", Integer.parseInt(enableBindDebug)));
        server.on("/open/user/regist", p -> {
            String name = p.getOrDefault("username", "");
            if (name.isEmpty() || p.getOrDefault("password", "").isEmpty()) {
                throw new BackendServer.Refusal(1001, "用户名或密码不能为空");
            }
            if (users.containsKey(name)) {
                throw new BackendServer.Refusal(1002, "用户名已存在");
            }
            users.put(name, new JSONObject().put("user_id", String.valueOf(100000 + users.size()))
                    .put("username", name).put("password", p.get("password")).put("name", "")
                    .put("age", "").put("certification_status", -1));
            return new JSONObject();
        });
        server.on("/open/user/login", p -> {
            JSONObject user = users.get(p.getOrDefault("username", ""));
            if (user == null || !user.getString("password").equals(p.get("password"))) {
                throw new BackendServer.Refusal(1003, "用户名或密码错误");
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, user);
            return account(user).put("token", token);
        });
        server.on("/open/user/fastLogin", p -> account(user(p)).put("token", p.get("token")));
        server.on("/open/user/detail", p -> {
            JSONObject user = user(p);
            JSONObject data = account(user);
            for (String platform : PLATFORMS) {
                data.put("is_" + platform + "_bind", user.optString(platform, "0"));
            }
            return data;
        });
        server.on("/open/user/certificate", p -> {
            JSONObject user = user(p);
            int age = age(p.getOrDefault("identity_no", ""));
            if (p.getOrDefault("name", "").isEmpty() || age < 0) {
                throw new BackendServer.Refusal(1005, "姓名或身份证号码有误");
            }
            user.put("name", p.get("name")).put("age", String.valueOf(age)).put("certification_status", 0);
            return new JSONObject().put("age", String.valueOf(age));
        });
        server.on("/open/order/pay", p -> {
            JSONObject user = user(p);
            if (p.getOrDefault("order_id", "").isEmpty()) {
                throw new BackendServer.Refusal(1006, "订单号不能为空");
            }
            JSONObject order = orders.get(p.get("order_id"));
            if (order == null) {
                throw new BackendServer.Refusal(1007, "订单不存在");
            }
            if (order.getBoolean("paid")) {
                throw new BackendServer.Refusal(1008, "订单已支付");
            }
            if (!amountEquals(order.getString("pay_amount"), p.getOrDefault("pay_amount", ""))) {
                throw new BackendServer.Refusal(1009, "支付金额与订单不符");
            }
            order.put("user_id", user.get("user_id")).put("paid", true);
            return new JSONObject().put("order_id", p.get("order_id"));
        });
        for (String platform : PLATFORMS) {
            server.on("/open/" + platform + "/bind", p -> new JSONObject().put("bind", user(p).put(platform, "1").get(platform)));
            server.on("/open/" + platform + "/unbind", p -> new JSONObject().put("bind", user(p).put(platform, "0").get(platform)));
        }
        server.on("/order/create", p -> {
            String orderId = "SP" + (orders.size() + 1) + System.currentTimeMillis();
            orders.put(orderId, new JSONObject().put("game_order_id", p.getOrDefault("game_order_id", ""))
                    .put("pay_amount", p.getOrDefault("pay_amount", "")).put("paid", false));
            return new JSONObject().put("order_id", orderId).put("notify_url", server.url("/order/notify"));
        });
    }

    private JSONObject user(Map<String, String> p) throws BackendServer.Refusal {
        JSONObject user = tokens.get(p.getOrDefault("token", ""));
        if (user == null) {
            throw new BackendServer.Refusal(1004, "登录已失效，请重新登录");
        }
        return user;
    }

    private static JSONObject account(JSONObject user) throws Exception {
        return new JSONObject().put("user_id", user.get("user_id")).put("username", user.get("username"))
                .put("name", user.get("name")).put("age", user.get("age"))
                .put("certification_status", user.get("certification_status")).put("user_type", 1);
    }

    /** Whether two amounts are the same number ("3" and "3.00" are). */
    private static boolean amountEquals(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The age that an 18-character ID number's birth date gives; -1 for a malformed one. */
    static int age(String idNo) {
        if (!idNo.matches("\\d{17}[\\dXx]")) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(idNo.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (Exception e) {
            return -1;
        }
    }
}
