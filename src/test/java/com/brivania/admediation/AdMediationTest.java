/*
 * Robolectric tests that drive FYADMediation through its bridge calls against the AppTestBase
 * backend, which serves an enabled placement reward1 and a disabled one called off. Each game
 * callback is recorded as "method json", and codes reduces these to method:status pairs so that
 * one string can assert the whole sequence.
 */
package com.brivania.admediation;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.debuger.FYDebugger;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import support.AppTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AdMediationTest extends AppTestBase {

    /**
     * One entry per callback the game would receive, in arrival order.
     */
    private final List<String> events = new ArrayList<>();
    private FYADMediation ads;

    @Before
    public void openGame() throws Exception {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // A status of "1" makes reward1 usable; a status of "0" makes off a placement whose loads
        // are refused.
        backend.placements.put(new JSONObject().put("gp_id", "reward1").put("status", "1").put("ap_id", "unit-1"));
        backend.placements.put(new JSONObject().put("gp_id", "off").put("status", "0").put("ap_id", "unit-2"));
        ads = FYADMediation.getInstance();
    }

    private void init() throws Exception {
        ads.bridgeDoInit("{\"gameVersion\":\"1.0\"}", (method, response) -> events.add(method + " " + response));
        await(() -> !events.isEmpty());
    }

    private String codes() throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String e : events) {
            // Splits at the first space only, so spaces inside the JSON survive. For example,
            // "FYAMInitCallback {"status":210101}" becomes FYAMInitCallback:210101.
            String[] parts = e.split(" ", 2);
            sb.append(parts[0]).append(':').append(new JSONObject(parts[1]).getInt("status")).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void initFetchesTheAdConfigAndReportsToTheGame() throws Exception {
        init();
        assertEquals("FYAMInitCallback:210101", codes());
        assertEquals("1001", backend.receivedAt("/open/getAdConfig").get(0).get("app_id"));
    }

    @Test
    public void rewardedAdLoadsShowsRewardsAndCloses() throws Exception {
        init();
        assertEquals("0", ads.bridgeCallFunc("isRewardLoad", "{\"placementId\":\"reward1\"}"));
        ads.bridgeCallFunc("loadReward", "{\"placementId\":\"reward1\"}");
        // The load finishes through posted main-thread work, so the looper is idled before
        // isRewardLoad is checked again.
        shadowOf(getMainLooper()).idle();
        assertEquals("1", ads.bridgeCallFunc("isRewardLoad", "{\"placementId\":\"reward1\"}"));
        ads.bridgeCallFunc("showReward", "{\"placementId\":\"reward1\"}");
        shadowOf(getMainLooper()).idle();
        assertEquals("FYAMInitCallback:210101 FYAMRewardCallback:210207 FYAMRewardCallback:210205 "
                + "FYAMRewardCallback:210201 FYAMRewardCallback:210203", codes());
        assertEquals("shown, so used up", "0", ads.bridgeCallFunc("isRewardLoad", "{\"placementId\":\"reward1\"}"));
    }

    @Test
    public void unknownOrDisabledPlacementIsRefused() throws Exception {
        init();
        // These four malformed or refused calls yield only two reward callbacks, both 210206. The
        // empty and non-JSON arguments also return "".
        ads.bridgeCallFunc("loadReward", "{}");
        ads.bridgeCallFunc("loadReward", "{\"placementId\":\"off\"}");
        assertEquals("", ads.bridgeCallFunc("loadReward", ""));
        assertEquals("", ads.bridgeCallFunc("isRewardLoad", "not json"));
        shadowOf(getMainLooper()).idle();
        assertEquals("FYAMInitCallback:210101 FYAMRewardCallback:210206 FYAMRewardCallback:210206", codes());
    }

    @Test
    public void bannerAndInterstitialAnswerNotLoadedAndSendNothing() throws Exception {
        init();
        ads.bridgeCallFunc("loadBanner", "{\"placementId\":\"reward1\",\"horizontalPosition\":\"center\"}");
        ads.bridgeCallFunc("showBanner", "{\"placementId\":\"reward1\"}");
        ads.bridgeCallFunc("loadInterstitial", "{\"placementId\":\"reward1\"}");
        ads.bridgeCallFunc("showInterstitial", "{\"placementId\":\"reward1\"}");
        shadowOf(getMainLooper()).idle();
        assertEquals("0", ads.bridgeCallFunc("isBannerLoad", "{\"placementId\":\"reward1\"}"));
        assertEquals("0", ads.bridgeCallFunc("isInterstitialLoad", "{\"placementId\":\"reward1\"}"));
        assertEquals("FYAMInitCallback:210101", codes());
    }

    @Test
    public void registVersionReachesTheDebuggerAndDoInitOnlyLogs() {
        // This test never calls bridgeDoInit: a doInit sent through bridgeCallFunc returns "" and
        // makes no config request.
        assertEquals("", ads.bridgeCallFunc("doInit", "{}"));
        ads.bridgeCallFunc("registVersion", "{\"version\":\"2.0\"}");
        assertEquals("admediation", FYDebugger.getInstance().getVersionList().get(0).getModule());
        assertEquals(0, backend.receivedAt("/open/getAdConfig").size());
    }

    @Test
    public void failedConfigFetchReportsInitFailure() throws Exception {
        // Points the ad-mediation URL at /missing through the dev URL map in storage, so the
        // config fetch fails.
        new FYStorageUtils().setString(FYCUrlService.FY_CONFIG_DEV_URL_MAP,
                new JSONObject().put("FY_ADMEDIATION_URL", backend.url("/missing")).toString());
        initFailsAfterRetries("/missing");
    }

    @Test
    public void configWithoutAListIsRetriedLikeAFailure() throws Exception {
        // An empty JSON object answers the config request, so the reply parses but holds no
        // placement list.
        backend.on("/open/getAdConfig", params -> new JSONObject());
        initFailsAfterRetries("/open/getAdConfig");
    }

    private void initFailsAfterRetries(String path) throws Exception {
        ads.bridgeDoInit("{\"gameVersion\":\"1.0\"}", (method, response) -> events.add(method + " " + response));
        // Each step sleeps briefly and advances the main looper by one simulated second, for at
        // most 300 steps, so that delayed retries get to run.
        for (int i = 0; i < 300 && events.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        await(() -> !events.isEmpty());
        assertEquals("FYAMInitCallback:210102", codes());
        // Eleven requests reach the path before init reports failure: one first attempt and ten
        // retries.
        assertEquals(11, backend.receivedAt(path).size());
    }
}
