/*
 * Stand-in for Google sign-in and Play Games (a sign-in service, not rebuilt here): only the
 * members the Play Games plugin calls. It keeps one signed-in account on this device and signs
 * nobody in for real.
 */
package com.google.android.gms.games;

import android.app.Activity;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class Games {

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(activity);
    }

    public static class PlayersClient {

        private final Activity activity;

        PlayersClient(Activity activity) {
            this.activity = activity;
        }

        /** The signed-in account's player id; SIGN_IN_REQUIRED when nobody is signed in. */
        public Task<String> getCurrentPlayerId() {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            if (account == null) {
                return Task.failure(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
            }
            return Task.success("g" + Math.abs(account.getEmail().hashCode()));
        }
    }
}
