/*
 * Exercises the launcher path and the game activity with Robolectric. The splash leads to
 * PrivacyActivity, whose dialog either records consent and opens FYSDKActivity or refuses.
 * FYSDKActivity forwards lifecycle callbacks, permission results and keys to other modules.
 * FYSDKBridge is called with module, method and JSON, and answers either as a return value or as a
 * message recorded on UnityPlayer. Consent is kept in the "base" preferences under isFirstStart,
 * which both start() and agreed() rely on.
 */
package com.brivania.bridge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;

import com.brivania.antiaddiction.manager.AntiAddictionController;
import com.brivania.combine.activity.FYCombineSplashActivity;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.floatview.FloatPopup;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.gamereport2.urls.ReportState;
import com.obdavex.sandbox.platform.realname.PlayTimeManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import support.AppTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BridgeTest extends AppTestBase {

    @Before
    public void clear() {
        ShadowProcess.clearKilledProcesses();
        UnityPlayer.messages.clear();
    }

    /** The launcher's start as far as PrivacyActivity, which the splash opens. */
    private PrivacyActivity start() {
        FYCombineSplashActivity splash = Robolectric.buildActivity(FYCombineSplashActivity.class).setup().get();
        // 1.5 seconds of looper time lets any delayed start the splash posts run before the next
        // intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
    }

    private static boolean agreed(Context context) {
        // isFirstStart defaults to true, so with no stored value the user has not agreed.
        return !context.getSharedPreferences("base", Context.MODE_PRIVATE).getBoolean("isFirstStart", true);
    }

    @Test
    public void firstStartAsksThenASecondStartGoesStraightToTheGame() {
        PrivacyActivity privacy = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(agreed(app));
        assertEquals(FYSDKActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
        // Resets the shadow's latest dialog so the second start's null check sees only dialogs
        // shown after this point.
        ShadowAlertDialog.reset();
        PrivacyActivity second = start();
        // With consent stored, no dialog appears and the game opens directly.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(FYSDKActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingAtStartEndsTheProcess() {
        start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void showPrivacyRefusalClosesAndAsksAgainNextStart() {
        // Marks consent as already given, so PrivacyActivity is reached only through ShowPrivacy.
        app.getSharedPreferences("base", Context.MODE_PRIVATE).edit().putBoolean("isFirstStart", false).commit();
        FYSDKActivity game = Robolectric.buildActivity(FYSDKActivity.class).setup().get();
        PrivacyActivity.ShowPrivacy(game);
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Refusing here finishes just the privacy screen and leaves the process alive, while
        // consent is cleared and isFirstStart is back to true.
        assertTrue(privacy.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(agreed(app));
    }

    @Test
    public void gameActivityHandsItsLifecycleAndKeysToTheModules() {
        // The debug flag is set and the config initialised before the activity is built; the log
        // list and float popup checked below come from the debugger module.
        FYCoreConfigManager.getInstance().setGameDebug("1");
        FYCoreConfigManager.getInstance().init();
        ActivityController<FYSDKActivity> controller = Robolectric.buildActivity(FYSDKActivity.class).setup();
        controller.pause().stop();
        // Pause and stop put all three modules into their background or paused state, and restart
        // and resume bring each back.
        assertTrue(AntiAddictionController.getInstance().inBackground);
        assertTrue(ReportState.getInstance().paused);
        assertTrue(PlayTimeManager.getInstance().paused);
        controller.restart().resume();
        assertFalse(AntiAddictionController.getInstance().inBackground);
        assertFalse(ReportState.getInstance().paused);
        assertFalse(PlayTimeManager.getInstance().paused);
        controller.get().onRequestPermissionsResult(1, new String[]{"p"}, new int[]{0});
        StringBuilder logged = new StringBuilder();
        for (FYDebuggerLogInfo info : FYDebugger.getInstance().getLogList()) {
            logged.append(info.getMethod()).append(' ');
        }
        // The six names must appear next to each other in this order, so any other logged call
        // between them fails the check.
        assertTrue(logged.toString(), logged.toString().contains("onPaused onStop onRestart onStart onResumed onRequestPermissionsResult"));
        controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Three seconds of looper time after the volume-down key are enough for the float popup to
        // show.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(FloatPopup.getInstance().isShow());
    }

    @Test
    public void bridgeRoutesByModuleAndSendsEventsToTheGame() {
        FYSDKActivity game = Robolectric.buildActivity(FYSDKActivity.class).setup().get();
        // The key is the prefix followed by the appId 1001 passed to init below; with it stored,
        // init reports status 1.
        app.getSharedPreferences("FY_STORAGE", Context.MODE_PRIVATE).edit().putString("FYPR_PRIVATE_USER_DATA1001", "1").commit();
        FYSDKBridge.FYSDKBridgeDoInit("FYPrivacy", "{\"appId\":\"1001\"}");
        // Each message holds the receiving object, the method and the JSON payload, in that order.
        String[] message = UnityPlayer.messages.get(0);
        assertEquals("FYPrivacyBridgeCallback", message[0]);
        assertEquals("FYPRAuthCallback", message[1]);
        assertTrue(message[2].contains("\"status\":1"));
        assertEquals("0", FYSDKBridge.FYSDKBridgeCallFunc("FYADMediation", "isRewardLoad", "{\"placementId\":\"x\"}"));
        assertEquals("{\"sandbox\":\"1\"}", FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "getLoginSpecialParams", ""));
        // An unknown module yields an empty string rather than an error.
        assertEquals("", FYSDKBridge.FYSDKBridgeCallFunc("FYUnknown", "anything", "{}"));
        assertEquals(game, UnityPlayer.currentActivity);
        assertFalse(FYSDKBridge.shouldShowRequestPermissionRationale("android.permission.CAMERA"));
    }
}
