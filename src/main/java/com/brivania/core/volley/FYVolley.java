/*
 * Runs each request on a shared thread pool with HttpURLConnection, then hands the outcome to the
 * main thread. request copies the method, builds the query or form body once with encode, copies
 * the first value of each response header into a map, reads the body with read, and posts the
 * callback through the main-thread Handler. Any exception leaves success false, and the callback
 * still runs.
 */
package com.brivania.core.volley;

import android.os.Handler;
import android.os.Looper;

import com.brivania.core.utils.FYLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client: GET (0) puts the params in the query, POST (1) sends them form-encoded. The
 * response runs on the main thread with the body and a map of the response headers plus
 * "response_info" -> {"status_code": Integer} (absent when no answer came).
 */
public class FYVolley {

    public interface FYVolleyResponse {
        void onResponse(boolean success, String response, Map headers);
    }

    /**
     * Shared by all instances. A cached pool starts a thread for each concurrent request and
     * reuses idle ones.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int httpMethod;

    public FYVolley(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void setHttpMethod(int httpMethod) {
        this.httpMethod = httpMethod;
    }

    public void request(final String url, final Map params, final FYVolleyResponse response) {
        // Copied before the task is queued, so a later setHttpMethod does not change a request
        // that is already waiting.
        final int method = httpMethod;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Map<String, Object> headers = new HashMap<>();
                boolean success = false;
                String body = "";
                try {
                    String query = encode(params);
                    boolean get = method == 0;
                    // Any method other than 0 is sent as POST. Example: url "h/p?a=1" with params
                    // {b: 2} on GET gives "h/p?a=1&b=2". With no params the url is unchanged.
                    String target = get && !query.isEmpty() ? url + (url.contains("?") ? "&" : "?") + query : url;
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod(get ? "GET" : "POST");
                    if (!get) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        try (OutputStream out = conn.getOutputStream()) {
                            out.write(query.getBytes(StandardCharsets.UTF_8));
                        }
                    }
                    int code = conn.getResponseCode();
                    for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                        // The status line comes back under a null key and is skipped. A header
                        // with several values keeps only its first value.
                        if (e.getKey() != null && !e.getValue().isEmpty()) {
                            headers.put(e.getKey(), e.getValue().get(0));
                        }
                    }
                    Map<String, Object> info = new HashMap<>();
                    info.put("status_code", code);
                    headers.put("response_info", info);
                    // Only 2xx counts as success. Other codes still fill response_info and read
                    // the error stream as the body.
                    success = code >= 200 && code < 300;
                    // getErrorStream can be null when the server sent no error body, and read
                    // turns that into an empty string.
                    InputStream in = success ? conn.getInputStream() : conn.getErrorStream();
                    body = read(in);
                    conn.disconnect();
                } catch (Exception e) {
                    // Errors are only logged. The callback below still runs with whatever was set
                    // before the failure.
                    FYLog.d("request failed: " + url + " " + e);
                }
                final boolean ok = success;
                final String text = body;
                // headers is filled on the worker and read only in the posted Runnable, so the
                // callback sees it complete.
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null) {
                            response.onResponse(ok, text, headers);
                        }
                    }
                });
            }
        });
    }

    /**
     * Joins URL-encoded key=value pairs with '&' in the map's iteration order. A null value
     * becomes an empty value, and a null map gives an empty string. Example: {name: "a b"} gives
     * "name=a+b".
     */
    private static String encode(Map params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry e = (Map.Entry) o;
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        // Decoded as UTF-8 whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
