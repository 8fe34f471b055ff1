/*
 * Stand-in for Google sign-in and Play Games (a sign-in service, not rebuilt here): only the
 * members the Play Games plugin calls. It keeps one signed-in account on this device and signs
 * nobody in for real.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    final String name;
    private final String idToken;

    GoogleSignInAccount(String name, String idToken) {
        this.name = name;
        this.idToken = idToken;
    }

    public String getEmail() {
        return name;
    }

    /** A token naming the client and the account, when the options asked for one; else null. */
    public String getIdToken() {
        return idToken;
    }
}
