/*
 * Stand-in for Google sign-in and Play Games (a sign-in service, not rebuilt here): only the
 * members the Play Games plugin calls. It keeps one signed-in account on this device and signs
 * nobody in for real.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {

    /** The account signed in on this device, or null. */
    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    /** The sign-in screen's answer: the account it names, or a cancelled sign-in. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String name = data == null ? null : data.getStringExtra(SignInActivity.EXTRA_ACCOUNT);
        if (name == null) {
            return Task.failure(new ApiException(CommonStatusCodes.SIGN_IN_CANCELLED));
        }
        String clientId = data.getStringExtra(SignInActivity.EXTRA_CLIENT_ID);
        signedIn = new GoogleSignInAccount(name, clientId == null ? null : "id-token:" + clientId + ":" + name);
        return Task.success(signedIn);
    }
}
