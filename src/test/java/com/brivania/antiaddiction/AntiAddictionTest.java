/*
 * Drives the anti-addiction module through its bridge against a fake backend. Each test seeds the
 * backend's anti config, initialises the module and answers a real-name call, then checks the
 * controller's current user, its play-time counting or its pay limits. The module's callbacks are
 * recorded as "method status" strings, which the tests wait on and count. Simulated time moves
 * only when the main looper is idled, so tick() is what makes play time grow.
 */
package com.brivania.antiaddiction;


import com.brivania.antiaddiction.manager.AntiAddictionController;
import com.brivania.antiaddiction.manager.FYANServerConfigManager;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import support.AppTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AntiAddictionTest extends AppTestBase {

    /**
     * Filled by the init callback and read by the assertions; realName() clears it, so a callback
     * from an earlier step never satisfies a later wait.
     */
    private final List<String> events = new ArrayList<>();
    private final AntiAddictionController controller() {
        return AntiAddictionController.getInstance();
    }

    /**
     * The three values go into the fake backend before init, so the module reads them with its
     * server config, and the method returns once that config reports anti-addiction on. The
     * callback's data must be JSON with an int status, otherwise the callback throws.
     */
    private void init(int minHour, int maxHour, int duration) throws Exception {
        backend.anti.config.put("min_hour", minHour).put("max_hour", maxHour).put("game_duration", duration);
        FYAntiAddiction.getInstance().bridgeDoInit("{}", (method, data) -> {
            try {
                events.add(method + " " + new JSONObject(data).getInt("status"));
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        await(() -> FYANServerConfigManager.getInstance().isAntiAddiction());
    }

    private void realName(String json) throws Exception {
        events.clear();
        // Waits for a realName callback with status 0, so every identity used in these tests must
        // be accepted.
        FYAntiAddiction.getInstance().bridgeCallFunc("realName", json);
        await(() -> events.contains("FYANRealNameCallback 0"));
    }

    private void tick() {
        // Idles the main looper for one controller tick; in the play-time test each such tick adds
        // 10 to a playing minor's time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(AntiAddictionController.tickSeconds));
    }

    @Test
    public void realNameAnswerBecomesTheCurrentUser() throws Exception {
        init(0, 24, 3600);
        realName("{\"openId\":\"kid\",\"identityBirthday\":\"2016-01-01\"}");
        assertEquals(false, controller().user.isAdult());
        // Only a lower bound, since an age worked out from a birthday depends on the current date.
        assertTrue(controller().user.getAge() >= 10);
        assertEquals("kid", backend.receivedAt("/anti/realname").get(0).get("open_id"));
        // The whitelist is seeded after the first user, so only the second identity is on it.
        backend.anti.whiteList.add("listed");
        realName("{\"openId\":\"listed\",\"identityAge\":\"12\"}");
        assertTrue(controller().user.isWhiteList());
    }

    @Test
    public void minorPlayTimeRunsOutOnceAndPausesInBackground() throws Exception {
        init(0, 24, 20);
        realName("{\"openId\":\"kid\",\"identityAge\":\"12\"}");
        // With game_duration 20, this tick takes play time to 10, the tick while stopped adds
        // nothing, and the tick after onStart reaches 20, the limit.
        tick();
        assertEquals(10, controller().user.getPlayTime());
        FYAntiAddiction.getInstance().onStop();
        tick();
        assertEquals(10, controller().user.getPlayTime());
        FYAntiAddiction.getInstance().onStart();
        tick();
        assertEquals(AntiAddictionController.statusLimitReached, controller().checkPlayable());
        tick();
        // Two more ticks past the limit still leave a single timeout callback.
        tick();
        assertEquals(1, events.stream().filter("FYANTimeOutCallback 0"::equals).count());
    }

    @Test
    public void playableOutcomes() throws Exception {
        // With min_hour and max_hour both 0, the test shows minors outside the allowed hours while
        // adults and the no-user state stay allowed.
        init(0, 0, 20);
        assertEquals("no user yet", AntiAddictionController.statusAllowed, controller().checkPlayable());
        realName("{\"openId\":\"adult\",\"identityAge\":\"30\"}");
        assertEquals(AntiAddictionController.statusAllowed, controller().checkPlayable());
        events.clear();
        realName("{\"openId\":\"kid\",\"identityAge\":\"12\"}");
        assertEquals(AntiAddictionController.statusOutsideTimeWindow, controller().checkPlayable());
        // A minor outside the window also gets a timeout callback after one tick.
        tick();
        assertTrue(events.contains("FYANTimeOutCallback 0"));
    }

    @Test
    public void payLimitsBySection() throws Exception {
        // An activity is built first so the pay dialog has a top activity to attach to.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        init(0, 24, 3600);
        realName("{\"openId\":\"kid\",\"identityAge\":\"12\"}");
        FYAntiAddiction.getInstance().bridgeCallFunc("limitPay", "{\"openId\":\"kid\",\"amount\":\"6000\"}");
        await(() -> events.contains("FYANLimitPayCallback -1"));
        // Idling lets the dialog's fragment transaction run, so the lookup by empty tag finds it.
        shadowOf(getMainLooper()).idle();
        com.brivania.antiaddiction.dialog.FYANAntiPayDialog dialog = (com.brivania.antiaddiction.dialog.FYANAntiPayDialog)
                com.brivania.core.base.FYAPP.getInstance().getTopActivity().getFragmentManager().findFragmentByTag("");
        assertEquals("未满16周岁的用户单次充值不得超过50元", dialog.content);
        events.clear();
        // the refused 6000 is not counted: five times 4000 fill the month's 20000
        for (int i = 0; i < 5; i++) {
            FYAntiAddiction.getInstance().bridgeCallFunc("limitPay", "{\"openId\":\"kid\",\"amount\":\"4000\"}");
            await(() -> events.size() == 1);
            assertEquals("FYANLimitPayCallback 0", events.remove(0));
        }
        // This 4000 would raise the month's total from 20000 to 24000, so it is refused with the
        // monthly message rather than the single-payment one.
        FYAntiAddiction.getInstance().bridgeCallFunc("limitPay", "{\"openId\":\"kid\",\"amount\":\"4000\"}");
        await(() -> events.contains("FYANLimitPayCallback -1"));
        shadowOf(getMainLooper()).idle();
        dialog = (com.brivania.antiaddiction.dialog.FYANAntiPayDialog)
                com.brivania.core.base.FYAPP.getInstance().getTopActivity().getFragmentManager().findFragmentByTag("");
        assertEquals("未满16周岁的用户每月累计充值不得超过200元", dialog.content);
        realName("{\"openId\":\"small\",\"identityAge\":\"7\"}");
        events.clear();
        // For this younger identity even an amount of 100 is refused, and no success callback
        // comes at all.
        FYAntiAddiction.getInstance().bridgeCallFunc("limitPay", "{\"openId\":\"small\",\"amount\":\"100\"}");
        await(() -> events.contains("FYANLimitPayCallback -1"));
        assertFalse(events.contains("FYANLimitPayCallback 0"));
    }
}
