/*
 * Stand-in for Google sign-in and Play Games (a sign-in service, not rebuilt here): only the
 * members the Play Games plugin calls. It keeps one signed-in account on this device and signs
 * nobody in for real.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
