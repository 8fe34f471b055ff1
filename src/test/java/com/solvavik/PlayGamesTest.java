/*
 * Drives the Play Games manager's sign-in and sign-out through Robolectric and checks what reaches
 * the callback. Each test clears the recorded signed-in account, then builds a fresh game activity
 * and manager, and calls signIn with different flag pairs. When a screen is wanted,
 * answerSignInScreen follows the manager's BridgeActivity to the sign-in screen, taps one of its
 * buttons and hands the result back to the bridge. Callback outcomes are kept as text lines in
 * results, in arrival order, and the tests compare them by index.
 */
package com.solvavik;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.solvavik.googleplaygames.BridgeActivity;
import com.solvavik.googleplaygames.GooglePlayGamesManager;
import com.solvavik.googleplaygames.SignInCallback;
import com.solvavik.googleplaygames.SignOutCallback;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import support.AppTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayGamesTest extends AppTestBase {

    private Activity game;
    private GooglePlayGamesManager manager;
    /**
     * One line per callback, either "in <player> <token>" or "failed <message>", in the order the
     * callbacks ran; the tests read them by index.
     */
    private final List<String> results = new ArrayList<>();

    private final SignInCallback signIn = new SignInCallback() {
        @Override
        public void onSignInFinished(String playerId, String idToken) {
            results.add("in " + playerId + " " + idToken);
        }

        @Override
        public void onSignInFailed(String message) {
            results.add("failed " + message);
        }
    };

    @Before
    public void create() throws Exception {
        // Clears the static signedIn field of GoogleSignIn so no account from an earlier test is
        // still signed in; the non-interactive failure test depends on starting with nobody signed
        // in.
        Field signedIn = GoogleSignIn.class.getDeclaredField("signedIn");
        signedIn.setAccessible(true);
        signedIn.set(null, null);
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        manager = new GooglePlayGamesManager(game, "client-1");
    }

    /** The sign-in screen as BridgeActivity runs it, answered by its button at index. */
    private void answerSignInScreen(int button) {
        // Runs the posted work so the manager's start of BridgeActivity is recorded before it is
        // read.
        shadowOf(getMainLooper()).idle();
        Intent bridgeIntent = shadowOf(game).getNextStartedActivity();
        assertEquals(BridgeActivity.class.getName(), bridgeIntent.getComponent().getClassName());
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, bridgeIntent).setup().get();
        // The bridge starts the sign-in screen for a result, and that same intent is used to build
        // the screen.
        Intent signInIntent = shadowOf(bridge).getNextStartedActivityForResult().intent;
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class, signInIntent).setup().get();
        // The button is taken from the first child of the content view; index 0 signs in and index
        // 1 cancels, as the tests below show.
        ViewGroup layout = (ViewGroup) screen.findViewById(android.R.id.content);
        ((ViewGroup) layout.getChildAt(0)).getChildAt(button).performClick();
        // Robolectric does not pass a result between separately built activities, so the screen's
        // result code and data are handed to the bridge by hand, and idling then runs the
        // callback.
        shadowOf(bridge).receiveResult(signInIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void silentFailureThenInteractiveSignInThenSignOut() {
        // Both flags true: the screen is shown, and the assertion expects an id token of the form
        // id-token:<client>:<account>.
        manager.signIn(true, true, signIn);
        answerSignInScreen(0);
        String playerId = "g" + Math.abs(SignInActivity.ACCOUNT_NAME.hashCode());
        assertEquals("in " + playerId + " id-token:client-1:" + SignInActivity.ACCOUNT_NAME, results.get(0));
        assertTrue(manager.isSignedIn());
        // Both flags false, with the account already signed in: success is expected without a
        // screen and with an empty token, hence the trailing space in the expected line.
        manager.signIn(false, false, signIn);
        shadowOf(getMainLooper()).idle();
        assertEquals("silently this time, no token asked", "in " + playerId + " ", results.get(1));
        List<String> out = new ArrayList<>();
        manager.signOut(new SignOutCallback() {
            @Override
            public void onSignOutFinished() {
                out.add("finished");
            }

            @Override
            public void onSignOutFailed(String message) {
                out.add(message);
            }
        });
        shadowOf(getMainLooper()).idle();
        assertEquals("finished", out.get(0));
        assertFalse(manager.isSignedIn());
    }

    @Test
    public void cancellingTheSignInScreenFails() {
        // Screen shown but no token asked; answering with the second button yields
        // SIGN_IN_CANCELLED and leaves nobody signed in.
        manager.signIn(true, false, signIn);
        answerSignInScreen(1);
        assertEquals("failed SIGN_IN_CANCELLED", results.get(0));
        assertFalse(manager.isSignedIn());
    }

    @Test
    public void nonInteractiveSignInWithNobodySignedInFails() {
        // With no screen and nobody signed in, the callback is expected to fail with
        // SIGN_IN_REQUIRED.
        manager.signIn(false, false, signIn);
        shadowOf(getMainLooper()).idle();
        assertEquals("failed SIGN_IN_REQUIRED", results.get(0));
        assertFalse(manager.isSignedIn());
    }
}
