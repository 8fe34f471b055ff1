/*
 * Walks the app's start as a printed example rather than a checked test. It builds the splash
 * activity, follows its started intent to the privacy screen, accepts the consent dialog, and
 * builds the game activity from the intent the privacy screen starts. Each screen's visible texts
 * are printed, and show and showDialog draw a PNG of it under target/screens. It then plays the
 * game scripts' side: one FYSDKBridge init per module, then one call per function, printing each
 * answer and waiting on UnityPlayer.messages, which collects what reaches the game objects. Last
 * it exercises the push, Play Games and OBB plugins and prints every message received.
 */
package example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivania.bridge.FYSDKActivity;
import com.brivania.bridge.FYSDKBridge;
import com.brivania.bridge.PrivacyActivity;
import com.brivania.combine.activity.FYCombineSplashActivity;
import com.solvavik.androidpushnotificationsplugin.ChannelData;
import com.solvavik.androidpushnotificationsplugin.PushNotificationsManager;
import com.solvavik.googleplaygames.GooglePlayGamesManager;
import com.solvavik.googleplaygames.SignInCallback;
import com.solvavik.obbdownloaderplugin.ObbDownloaderListener;
import com.solvavik.obbdownloaderplugin.ObbDownloaderManager;
import com.solvavik.obbdownloaderplugin.impl.ObbDownloaderService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import support.AppTestBase;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, with the backend stand-in on the manifest's loopback port:
 * the launcher splash, the consent dialog, the game's activity, then the game scripts' part (one
 * bridge call per module). Each screen is printed and saved under target/screens.
 * Run: mvn -q test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTestBase {

    @Override
    protected int port() {
        // A fixed port, the one the class comment ties to the manifest, instead of the base
        // class's free port.
        return 18090;
    }

    @Test
    public void start() throws Exception {
        // A placement keyed reward1 with status 1 on the local backend, so the later isRewardLoad
        // call for reward1 has an entry to look up.
        backend.placements.put(new JSONObject().put("gp_id", "reward1").put("status", "1").put("ap_id", "unit-1"));
        FYCombineSplashActivity splash = Robolectric.buildActivity(FYCombineSplashActivity.class).setup().get();
        show(splash.getWindow().getDecorView(), "1-splash");
        // Lets 1.5 seconds of simulated time pass so the splash's next activity is started and
        // recorded before it is read.
        idle(1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, next).setup().get();
        // The consent dialog is taken as the latest alert dialog shown, which here comes from the
        // privacy activity's setup.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        show(consent.getWindow().getDecorView(), "2-consent");
        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the tasks the click posted, which must include starting the game activity read
        // next.
        idle(0);
        FYSDKActivity game = Robolectric.buildActivity(FYSDKActivity.class, shadowOf(privacy).getNextStartedActivity()).setup().get();
        show(game.getWindow().getDecorView(), "3-game");

        // the game scripts' part: one call per module, and what comes back
        FYSDKBridge.FYSDKBridgeDoInit("FYPrivacy", "{\"appId\":\"1001\",\"protocolTitles\":[\"用户协议\",\"隐私条款\"]}");
        // Draws the dialog left on top by the privacy init, if there is one.
        showDialog(game, "4-privacy");
        FYSDKBridge.FYSDKBridgeDoInit("FYADMediation", "{\"gameVersion\":\"1.0\"}");
        FYSDKBridge.FYSDKBridgeDoInit("FYAntiAddiction", "{}");
        FYSDKBridge.FYSDKBridgeDoInit("FYCombine", "{}");
        // Waits until three messages have reached the game, or until the polling attempts run out.
        waitForMessages(3);
        print("FYADMediation isRewardLoad", FYSDKBridge.FYSDKBridgeCallFunc("FYADMediation", "isRewardLoad", "{\"placementId\":\"reward1\"}"));
        print("FYCombine getLoginSpecialParams", FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "getLoginSpecialParams", ""));
        print("FYAntiAddiction realName", FYSDKBridge.FYSDKBridgeCallFunc("FYAntiAddiction", "realName", "{\"openId\":\"o1\",\"identityAge\":\"20\"}"));
        print("FYGameReport2 start", FYSDKBridge.FYSDKBridgeCallFunc("FYGameReport2", "start", "{\"gameVersion\":\"1.0\"}"));
        print("FYADReport firstLaunch", FYSDKBridge.FYSDKBridgeCallFunc("FYADReport", "firstLaunch", "{}"));
        print("FYService init", FYSDKBridge.FYSDKBridgeCallFunc("FYService", "init", "{\"appId\":\"1001\",\"appKey\":\"demo-app-key\"}"));
        print("FYCombine doLogin", FYSDKBridge.FYSDKBridgeCallFunc("FYCombine", "doLogin", ""));
        showDialog(game, "5-login");
        // Waits for a fourth message, after the login call.
        waitForMessages(4);

        // the game scripts' plugins
        PushNotificationsManager push = new PushNotificationsManager(game, new ChannelData[]{new ChannelData("energy", "Energy", "Energy is full")});
        // Scheduled 3600 seconds ahead on the one channel created just above.
        push.scheduleLocalNotification("energy", "daily", 3600, "Energy full", "Come back and play!", "{}");
        print("push areNotificationsEnabled", String.valueOf(push.areNotificationsEnabled()));
        // Silent sign-in with no token asked; whichever callback runs prints the outcome.
        new GooglePlayGamesManager(game, "client-id").signIn(false, false, new SignInCallback() {
            @Override
            public void onSignInFinished(String playerId, String idToken) {
                print("Play Games signIn", playerId);
            }

            @Override
            public void onSignInFailed(String errorMessage) {
                print("Play Games signIn failed", errorMessage);
            }
        });
        // Robolectric does not run a bound service by itself: hand it the OBB service's binder
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ObbDownloaderService.class),
                Robolectric.buildService(ObbDownloaderService.class).create().get().onBind(null));
        // The listener prints each download state and progress report the manager passes on.
        ObbDownloaderManager obb = new ObbDownloaderManager(game, "public-key", new ObbDownloaderListener() {
            @Override
            public void onDownloadStateChanged(int newState, String stateText, boolean paused, boolean indeterminate) {
                print("OBB state", stateText);
            }

            @Override
            public void onDownloadProgress(long overallProgress, long overallTotal, long timeRemaining, float currentSpeed) {
                print("OBB progress", overallProgress + "/" + overallTotal);
            }
        });
        print("OBB startDownload", String.valueOf(obb.startDownload()));
        // Gives the OBB service's callbacks 100 ms of simulated time before the messages are
        // printed.
        idle(100);
        // Each message holds three strings: the game object, the method and the payload, printed
        // in arrival order.
        for (String[] m : UnityPlayer.messages) {
            System.out.println("game object " + m[0] + " got " + m[1] + ": " + m[2]);
        }
    }

    /**
     * Polls up to 100 times. Each round advances the main looper by 100 ms of simulated time, then
     * sleeps 20 ms of real time so threads other than the main looper can deliver. It returns once
     * at least count messages exist and does not fail if they never arrive.
     */
    private void waitForMessages(int count) throws InterruptedException {
        for (int i = 0; i < 100 && UnityPlayer.messages.size() < count; i++) {
            idle(100);
            Thread.sleep(20);
        }
    }

    private static void idle(long millis) {
        // idleFor runs the tasks due within the given simulated time; 0 runs only the tasks
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void print(String call, String answer) {
        System.out.println(call + " answers \"" + answer + "\"");
    }

    /** The dialog shown last on the activity, if any. */
    static void showDialog(Activity activity, String name) throws Exception {
        // Runs pending tasks first so the newest dialog fragment is in the list.
        idle(0);
        DialogFragment top = null;
        // The last added DialogFragment in list order is taken as the one on top.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded()) {
                top = (DialogFragment) f;
            }
        }
        // Nothing is saved when no dialog fragment is present or it holds no dialog.
        if (top != null && top.getDialog() != null) {
            show(top.getDialog().getWindow().getDecorView(), name);
        }
    }

    /** Prints the texts a screen shows and saves a PNG of it. */
    static void show(View root, String name) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("screen " + name + ":" + texts);
        // At least 1×1, because Bitmap.createBitmap rejects a zero width or height, which a view
        // not yet laid out would report.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Draws the view tree into the bitmap through the native graphics mode set on the class.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Replaces any earlier PNG of the same name; quality 100 has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void collect(View view, StringBuilder texts) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Non-empty texts are appended depth-first as [text], so the printout follows view order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
