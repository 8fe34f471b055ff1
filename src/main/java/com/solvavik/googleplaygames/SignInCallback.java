/*
 * Receives a sign-in outcome: player id and possibly empty token, or error.
 */
package com.solvavik.googleplaygames;

public interface SignInCallback {
    void onSignInFinished(String playerId, String idToken);
    void onSignInFailed(String errorMessage);
}
