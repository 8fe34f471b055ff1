/*
 * Extends the Unity player activity and forwards its lifecycle, new-intent, activity-result,
 * permission-result and key events to module singletons. onKeyDown notifies its module before
 * calling the superclass; every other override calls the superclass first and then FYCombine
 * before the remaining modules. Modules receive different subsets: FYAntiAddiction gets only
 * onStart and onStop, FYGameReport2 gets onStart, onRestart and onStop, and FYDebugger gets only
 * key-down events.
 */
package com.brivania.bridge;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brivania.admediation.FYADMediation;
import com.brivania.antiaddiction.FYAntiAddiction;
import com.brivania.combine.FYCombine;
import com.brivania.debuger.FYDebugger;
import com.brivania.gamereport2.FYGameReport2;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Android Activity入口
 * 用于把生命周期Activity API与代理回调的接口
 */
public class FYSDKActivity extends UnityPlayerActivity {
    /**
     * Only FYCombine and FYADMediation are notified of creation, and only after super.onCreate
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FYCombine.getInstance().onCreate();
        FYADMediation.getInstance().onCreate();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        FYCombine.getInstance().onNewIntent(intent);
        FYADMediation.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FYCombine.getInstance().onActivityResult(requestCode,resultCode,data);
        FYADMediation.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onStart() {
        super.onStart();

        FYCombine.getInstance().onStart();
        // FYAntiAddiction runs after FYCombine and before FYGameReport2 and FYADMediation; onStop
        // keeps the same order.
        FYAntiAddiction.getInstance().onStart();
        FYGameReport2.getInstance().onStart();
        FYADMediation.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        // onRestart skips FYAntiAddiction, which sees only onStart and onStop.
        super.onRestart();

        FYCombine.getInstance().onRestart();
        FYGameReport2.getInstance().onRestart();
        FYADMediation.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        FYCombine.getInstance().onStop();
        FYAntiAddiction.getInstance().onStop();
        FYGameReport2.getInstance().onStop();
        FYADMediation.getInstance().onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The module methods are named onPaused and onResumed, not onPause and onResume, so calls
        // must use those names.
        FYCombine.getInstance().onPaused();
        FYADMediation.getInstance().onPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();

        FYCombine.getInstance().onResumed();
        FYADMediation.getInstance().onResumed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        FYCombine.getInstance().onDestroy();
        FYADMediation.getInstance().onDestroy();
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        // FYDebugger sees every key-down before the Unity player, but its result is not used; the
        // return value always comes from super.onKeyDown, so the debugger cannot consume a key.
        FYDebugger.getInstance().onKeyDown(paramInt,paramKeyEvent);

        return super.onKeyDown(paramInt, paramKeyEvent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // FYCombine and then FYADMediation receive the same request code and arrays after the
        // superclass has handled them.
        FYCombine.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        FYADMediation.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
