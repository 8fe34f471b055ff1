/*
 * Receives an anti-addiction event name and its response JSON for the game.
 */
package com.brivania.antiaddiction.listener;

public interface FYAntiAddictionBridgeCallback {
    void callback(String method, String data);
}
