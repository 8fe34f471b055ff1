/*
 * Stand-in for Google sign-in and Play Games (a sign-in service, not rebuilt here): only the
 * members the Play Games plugin calls. It keeps one signed-in account on this device and signs
 * nobody in for real.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * A finished result: its listener runs on the activity's main thread.
 */
public class Task<T> {

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> Task<T> success(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failure(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<T> addOnCompleteListener(Activity activity, final OnCompleteListener<T> listener) {
        activity.runOnUiThread(() -> listener.onComplete(this));
        return this;
    }
}
