/*
 * Checks the core module's rules one at a time, using the test backend and Robolectric's simulated
 * Android. Covered are server config from the gateway, stored config taking precedence over
 * manifest values, network error texts, request signing, storage round trips, the retrying request
 * queue, device id fallbacks and OAID retrieval. Several tests first clear cached static or
 * singleton state, through reflection or the base class, so the rule runs from a cold start. Tests
 * with delayed work move the main looper's clock forward explicitly.
 */
package com.brivania.core;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.brivania.core.api.FYOAIDControllerInterface;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.queue.FYRequestQueue;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYOAIDController;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStorageUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import support.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

public class CoreRulesTest extends AppTestBase {

    @Test
    public void gatewaySetsTheServerTimeOffsetAndTheErrorReportSwitch() throws Exception {
        // Waits until the instance created at start-up reports the error-log switch as on, which
        // is the state the final assertion must see turned off.
        await(() -> FYServerConfigManager.getInstance().isReportErrorLogIfNeed());
        backend.clockOffset = 1000;
        // This device entry is added before the reset so the fresh instance's config request sees
        // it; the test expects it to make the gateway turn error reporting off.
        backend.devices.put(new JSONObject().put("device_id", "error_report_off_android_all"));
        resetSingletons("com.brivania.core.manager.FYServerConfigManager");
        // A new instance is created and initialised against a backend whose clock runs 1000 ahead,
        // so its stored server time comes from that backend.
        FYServerConfigManager.getInstance().doInit();
        // Both parts are needed: the config request must have arrived, and the server time (in
        // seconds, compared with the local millis divided by 1000) must lead by more than 900,
        // which a 1000 offset clears with room for the delay between the two reads.
        await(() -> backend.receivedAt("/open/getConfig").size() > 0
                && Long.parseLong(FYServerConfigManager.getInstance().getServerTime()) - System.currentTimeMillis() / 1000 > 900);
        assertFalse("told to turn it off", FYServerConfigManager.getInstance().isReportErrorLogIfNeed());
    }

    @Test
    public void storedConfigWinsOverMetaDataUntilEmptied() {
        FYCoreConfigManager config = FYCoreConfigManager.getInstance();
        // With nothing stored, the app id comes from the app's metadata, here 1001.
        assertEquals("1001", config.getGameAppId(app));
        config.setGameAppId("2002");
        assertEquals("2002", config.getGameAppId(app));
        // Setting null removes the stored value, so the metadata value shows through again.
        config.setGameAppId(null);
        assertEquals("1001", config.getGameAppId(app));
    }

    @Test
    public void netErrorTextsAndCodes() {
        // With no response map the error counts as a timeout: the text carries -1001 and the code
        // is NET_ERROR_CODE.
        assertEquals("请求超时(-1001)", new FYNetErrorResponse(null, false).getDataValue());
        assertEquals(FYNetErrorResponse.NET_ERROR_CODE, new FYNetErrorResponse(null, false).getNetCode());
        Map<String, Object> info = new HashMap<>();
        info.put("status_code", 500);
        Map<String, Object> map = Collections.singletonMap("response_info", info);
        // With the flag true, the text and code both come from response_info's status_code, here
        // 500.
        assertEquals("Network error(500)", new FYNetErrorResponse(map, true).getDataValue());
        assertEquals(500, new FYNetErrorResponse(map, true).getNetCode());
        // With the flag false the status is ignored, even a 200; the timeout text stays, and
        // getNetErrorDataValue gives the separate network-error text with 1001.
        info.put("status_code", 200);
        assertEquals("请求超时(-1001)", new FYNetErrorResponse(map, false).getDataValue());
        assertEquals("网络异常(1001)", new FYNetErrorResponse(map, false).getNetErrorDataValue());
    }

    @Test
    public void signIgnoresOrderAndTheSignEntry() {
        // The two maps hold the same pairs inserted in opposite orders, and only b has a sign
        // entry, so equal signatures show that keys are sorted and sign is left out.
        Map<String, String> a = new LinkedHashMap<>();
        a.put("b", "2");
        a.put("a", "1");
        Map<String, String> b = new LinkedHashMap<>();
        b.put("a", "1");
        b.put("b", "2");
        b.put("sign", "x");
        assertEquals(FYSignUtils.sign(a, "k"), FYSignUtils.sign(b, "k"));
        // Pins the exact hashed string: pairs sorted by key, joined with &, then &key= and the
        // key.
        assertEquals(FYMD5Utils.md5("a=1&b=2&key=k"), FYSignUtils.sign(a, "k"));
        assertNotEquals(FYSignUtils.sign(a, "k"), FYSignUtils.sign(a, "other"));
    }

    @Test
    public void storageRoundTrips() {
        FYStorageUtils storage = new FYStorageUtils();
        storage.setEncryptString("s", "secret text", "key");
        // The stored raw value must differ from the plain text, which shows it was encrypted
        // before storing.
        assertNotEquals("secret text", storage.getString("s"));
        assertEquals("secret text", storage.getDecryptString("s", "key"));
        storage.setMapItem("m", "a", "1");
        storage.setMapItem("m", "b", "2");
        assertEquals("2", storage.getMapItem("m", "b"));
        storage.setListItem("l", "x");
        storage.setListItem("l", "y");
        // Removal matches by value, so only y is left in the list.
        storage.removeListItem("l", "x");
        assertEquals(Collections.singletonList("y"), storage.getList("l"));
        storage.setEncryptMap("em", Collections.singletonMap("k", "v"), "key");
        assertEquals("v", storage.getDecryptMap("em", "key").get("k"));
    }

    @Test
    public void requestQueueRetriesAFailedTask() throws Exception {
        List<Boolean> results = new ArrayList<>();
        // The callback records only whether each finished task succeeded.
        FYRequestQueue queue = new FYRequestQueue("test", (ok, msg, headers, task) -> results.add(ok));
        Map<String, String> params = new HashMap<>();
        params.put("n", "1");
        // The signature is computed before sign is put in, over n alone.
        params.put("sign", FYSignUtils.sign(params, APP_KEY));
        queue.addTask(new FYRequestQueueTask("t1", backend.url("/flaky"), params));
        // tick starts processing; the send itself happens on delayed work, which the looper
        // advance below runs.
        queue.tick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> results.size() == 1);
        // The /flaky route fails at first, so the first result is false.
        assertEquals(false, results.get(0));
        // Giving /flaky a handler that answers an empty JSON object lets the retry succeed.
        backend.on("/flaky", p -> new JSONObject());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> results.size() == 2);
        assertEquals(true, results.get(1));
        // Exactly two requests: the failure and one successful retry.
        assertEquals(2, backend.receivedAt("/flaky").size());
        // After success the task is gone from the queue's persisted list, kept under the queue
        // name followed by _REQUEST_QUEUE_LIST.
        assertEquals(Collections.emptyList(), new FYStorageUtils().getList("test_REQUEST_QUEUE_LIST"));
    }

    @Test
    public void deviceIdFallsBackFromMemoryToStorageToAndroidId() throws Exception {
        // ANDROID_ID is set before every cache is cleared, so the first getDeviceUUID must derive
        // a new id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abcdef0123456789");
        clearStatic("mDeviceUUID");
        clearStatic("mAndroidID");
        new FYStorageUtils().removeValue(FYDeviceInfo.FY_DEVICE_ID_STORAGE_KEY);
        String id = FYDeviceInfo.getDeviceUUID();
        assertEquals(32, id.length());
        // Only the memory cache is cleared and ANDROID_ID changed; getting the first id back shows
        // storage is read before ANDROID_ID.
        clearStatic("mDeviceUUID");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000001");
        clearStatic("mAndroidID");
        assertEquals("the stored id wins", id, FYDeviceInfo.getDeviceUUID());
        // With memory and storage both cleared, the id is derived again from the new ANDROID_ID
        // and so differs.
        clearStatic("mDeviceUUID");
        new FYStorageUtils().removeValue(FYDeviceInfo.FY_DEVICE_ID_STORAGE_KEY);
        assertNotEquals(id, FYDeviceInfo.getDeviceUUID());
    }

    @Test
    public void macFallbackLeavesWifiAsItFoundIt() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is off and the MAC cache empty, so getMacAddress takes its fallback; Wi-Fi must
        // still be off afterwards.
        wifi.setWifiEnabled(false);
        clearStatic("mMac");
        FYDeviceInfo.getMacAddress();
        assertFalse(wifi.isWifiEnabled());
    }

    @Test
    public void oaidArrivesAndAFailedLibraryInitIsReported() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        List<String> results = new ArrayList<>();
        FYOAIDControllerInterface callback = new FYOAIDControllerInterface() {
            @Override
            public void onOAIDGetComplete(String oaid) {
                results.add(oaid);
            }

            @Override
            public void onOAIDGetError(String message) {
                results.add("error");
            }
        };
        // The helper answers this code and hands no OAID, since none is set yet, so the callback
        // takes the error path.
        MdidSdkHelper.code = 1008612; // device not supported
        FYOAIDController.getOAID(callback);
        shadowOf(getMainLooper()).idle();
        // With code 0 and an OAID set, the helper passes the OAID to its listener and the callback
        // receives it.
        MdidSdkHelper.code = 0;
        MdidSdkHelper.oaid = "oaid-1";
        FYOAIDController.getOAID(callback);
        shadowOf(getMainLooper()).idle();
        // Both callbacks ran, in call order.
        assertEquals(Arrays.asList("error", "oaid-1"), results);
    }

    /**
     * Nulls a private static cache field of FYDeviceInfo by name; reflection throws if no such
     * field exists.
     */
    private static void clearStatic(String name) throws Exception {
        Field f = FYDeviceInfo.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
