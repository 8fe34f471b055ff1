package com.brivania.core;

import android.content.Intent;
import android.os.Looper;

import com.brivania.combine.activity.FYCombineSplashActivity;
import com.brivania.combine.manager.FYCombineConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import support.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void splashOpensThePlatformActivity() {
        FYCombineConfigManager.getInstance().FY_PLATFORM_ACTIVITY = UnityPlayerActivity.class.getName();
        FYCombineSplashActivity splash = Robolectric.buildActivity(FYCombineSplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void gatewaySetsTheServerTimeOffset() throws Exception {
        backend.clockOffset = 1000;
        resetSingletons("com.brivania.core.manager.FYServerConfigManager");
        FYServerConfigManager.getInstance().doInit();
        await(() -> backend.receivedAt("/open/getConfig").size() > 0
                && Long.parseLong(FYServerConfigManager.getInstance().getServerTime()) - System.currentTimeMillis() / 1000 > 900);
    }
}
