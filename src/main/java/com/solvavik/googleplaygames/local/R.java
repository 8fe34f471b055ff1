package com.solvavik.googleplaygames.local;

public final class R {

    private R() {
        // no instances.
    }
}
