package com.brivania.gamereport2.urls;

/**
 * Whether the game is in the background, which pauses the online heartbeat.
 */
public class ReportState {

    private static ReportState instance;
    public boolean paused;

    public static ReportState getInstance() {
        if (instance == null) {
            instance = new ReportState();
        }
        return instance;
    }
}
