/*
 * Callbacks reporting whether a sign-out finished or failed, with a message.
 */
package com.solvavik.googleplaygames;

public interface SignOutCallback
{
    void onSignOutFinished();
    void onSignOutFailed(String message);
}
