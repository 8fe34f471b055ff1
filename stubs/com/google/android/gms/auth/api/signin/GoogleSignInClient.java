/*
 * Stand-in for Google sign-in and Play Games (a sign-in service, not rebuilt here): only the
 * members the Play Games plugin calls. It keeps one signed-in account on this device and signs
 * nobody in for real.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    /** Succeeds only while an account is signed in on this device. */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.signedIn;
        if (account == null) {
            return Task.failure(new ApiException(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
        String token = options.serverClientId == null ? null : "id-token:" + options.serverClientId + ":" + account.name;
        return Task.success(new GoogleSignInAccount(account.name, token));
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return Task.success(null);
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInActivity.class).putExtra(SignInActivity.EXTRA_CLIENT_ID, options.serverClientId);
    }
}
