/*
 * Stand-in for the Unity engine's player (not rebuilt here): the current activity, and
 * UnitySendMessage, which prints and keeps each message it is sent so that an example or a test
 * can read it.
 */
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {

    public static Activity currentActivity;

    /** Each message as {gameObject, method, data}, oldest first. */
    public static final List<String[]> messages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String data) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + ": " + data);
        synchronized (messages) {
            messages.add(new String[]{gameObject, method, data});
        }
    }
}
