/*
 * Hands this application to FYAPP's init as the process starts.
 */
package com.solvavik.mushroomwars2;

import android.app.Application;

import com.brivania.core.base.FYAPP;

public class FYApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FYAPP.getInstance().init(this);
    }
}
