/*
 * Stand-in for the publisher's backend (not in the tree): one small HTTP server on loopback that
 * does the work the app asks of it. It checks each request's md5 sign with the app key, keeps
 * what it is told in memory (the game and ad reports and log entries it accepts among it), and
 * answers {"status": 0, "data": {...}}, or a non-zero status with a message. The app reaches it
 * through its own dev-environment setting (devUrlMap()).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BackendServer {

    /** One endpoint: the request's params in, the answer's data out; throw Refusal to refuse. */
    public interface Endpoint {
        JSONObject handle(Map<String, String> params) throws Exception;
    }

    public static class Refusal extends Exception {
        final int status;

        public Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final String appKey;
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    /** Every request received, as {path, params}, oldest first. */
    public final List<Object[]> received = new ArrayList<>();

    /** Each accepted game or ad report and log entry, as {path, params}, oldest first. */
    public final List<Object[]> reports = new ArrayList<>();

    /** Device entries the gateway lists ({"device_id": ...}). */
    public final JSONArray devices = new JSONArray();

    /** The ad placements the ad config lists: {"gp_id", "status", "ap_id"}. */
    public final JSONArray placements = new JSONArray();

    /** The sandbox platform's accounts and orders. */
    public final SandboxService sandbox = new SandboxService();

    /** The anti-addiction config, real-name and pay-limit checks. */
    public final AntiAddictionService anti = new AntiAddictionService();

    /** Paths that answer 503 for now, as a backend that is down would. */
    public final java.util.Set<String> down = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /** Paths that answer 200 with an empty body for now. */
    public final java.util.Set<String> empty = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    /** Seconds added to this machine's clock in the gateway's answer. */
    public long clockOffset;

    /** Port 0 takes any free port; the manifest's dev URL map names 18090. */
    public BackendServer(String appKey, int port) throws Exception {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        on("/open/getConfig", params -> new JSONObject()
                .put("timestamp", System.currentTimeMillis() / 1000 + clockOffset)
                .put("devices", devices));
        on("/open/getAdConfig", params -> new JSONObject().put("list", placements));
        sandbox.install(this);
        anti.install(this);
        for (String path : new String[]{"/report/gs", "/report/gm", "/adreport"}) {
            on(path, params -> {
                if (params.getOrDefault("event_id", "").isEmpty()) {
                    throw new Refusal(2002, "event_id missing");
                }
                return keep(path, params);
            });
        }
        // the log: traces and the debugger's self-check entries
        on("/mt", params -> keep("/mt", params));
    }

    private JSONObject keep(String path, Map<String, String> params) {
        synchronized (reports) {
            reports.add(new Object[]{path, params});
        }
        return new JSONObject();
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** The dev URL map that points the app's backends here, as FYCUrlService reads it. */
    public String devUrlMap() throws Exception {
        return new JSONObject()
                .put("FY_CORE_URL", url("/open/getConfig"))
                .put("FY_ADMEDIATION_URL", url("/open/getAdConfig"))
                .put("FY_SANDBOX_URL", url("/open"))
                .put("FY_COMBINE_URL", url("/order/create"))
                .put("FY_ANTIADDICTION_URL", url(""))
                .put("FY_GAMEREPORT2_URL", url("/report"))
                .put("FY_ADREPORT_URL", url("/adreport"))
                .put("FY_LOGTRACE_URL", url("/mt"))
                .toString();
    }

    public List<Map<String, String>> receivedAt(String path) {
        return at(received, path);
    }

    /** The reports and log entries accepted at the path, with their fields. */
    public List<Map<String, String>> reportsAt(String path) {
        return at(reports, path);
    }

    private static List<Map<String, String>> at(List<Object[]> log, String path) {
        List<Map<String, String>> list = new ArrayList<>();
        synchronized (log) {
            for (Object[] r : log) {
                if (path.equals(r[0])) {
                    list.add((Map<String, String>) r[1]);
                }
            }
        }
        return list;
    }

    /** md5 of the params sorted by key, "k=v&..." then "key=" and the app key; "sign" left out. */
    public static String sign(Map<String, String> params, String key) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(key);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private void serve(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        JSONObject answer = new JSONObject();
        int code = 200;
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            synchronized (received) {
                received.add(new Object[]{path, params});
            }
            Endpoint endpoint = endpoints.get(path);
            if (down.contains(path)) {
                code = 503;
                answer.put("status", 503).put("message", "unavailable");
            } else if (endpoint == null) {
                code = 404;
                answer.put("status", 404).put("message", "not found");
            } else if (!sign(params, appKey).equals(params.get("sign"))) {
                answer.put("status", 1001).put("message", "sign error");
            } else {
                try {
                    answer.put("status", 0).put("message", "ok").put("data", endpoint.handle(params));
                } catch (Refusal r) {
                    answer.put("status", r.status).put("message", r.getMessage());
                }
            }
        } catch (Exception e) {
            code = 500;
        }
        try {
            byte[] body = empty.contains(path) ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static Map<String, String> parse(String text) throws Exception {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
