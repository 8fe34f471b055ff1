/*
 * Gives each Robolectric test a fresh local backend and a freshly started app. Before each test it
 * starts BackendServer and initialises FYAPP once, so the dev environment and the backend's URL
 * map can be stored. It then clears the listed singletons and initialises FYAPP again so it starts
 * over with those settings. After each test it stops the server. Subclasses choose the port and
 * the singleton list by overriding, and the static helpers clear singletons by reflection and poll
 * the main looper until a condition holds.
 */
package support;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStorageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on loopback, points the app at it through its own dev config, and
 * starts the app afresh (the app's singletons outlive a test in Robolectric's class loader).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * The key the backend is started with; StartExample sends the same value as appKey in its
     * FYService init.
     */
    public static final String APP_KEY = "demo-app-key";

    /**
     * Rebuilt before each test and stopped after it.
     */
    protected BackendServer backend;
    protected Application app;

    @Before
    public void startApp() throws Exception {
        // With the default port 0 the server takes any free port; devUrlMap below passes the
        // resulting address to the app.
        backend = new BackendServer(APP_KEY, port()).start();
        app = RuntimeEnvironment.getApplication();
        // normal permissions are granted at install
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
        // FYAPP is cleared and initialised first so FYStorageUtils below works against this test's
        // application.
        resetSingletons("com.brivania.core.base.FYAPP");
        FYAPP.getInstance().init(app);
        FYStorageUtils storage = new FYStorageUtils();
        // Switches the app to its dev environment and points that environment's URLs at this
        // backend.
        storage.setString(FYCUrlService.FY_CONFIG_ENVIRONMENT_TYPE, "dev");
        storage.setString(FYCUrlService.FY_CONFIG_DEV_URL_MAP, backend.devUrlMap());
        // Drops every singleton built during the first init so the second init reads the stored
        // dev settings.
        resetSingletons(singletons());
        FYAPP.getInstance().init(app);
    }

    /** Any free port; the start example takes the manifest's. */
    protected int port() {
        return 0;
    }

    @After
    public void stopBackend() {
        // Frees the port, which matters for StartExample's fixed 18090 when tests run one after
        // another.
        backend.stop();
    }

    /** The singletons to start afresh, by class name; each static field of its own type is cleared. */
    protected String[] singletons() {
        // A name that cannot be loaded makes Class.forName throw, and the test's setup fails.
        return new String[]{"com.brivania.core.base.FYAPP", "com.brivania.core.manager.FYServerConfigManager",
                "com.brivania.core.manager.FYCoreConfigManager", "com.brivania.core.manager.FYCoreUrlManager",
                "com.brivania.combine.manager.FYCombineConfigManager", "com.brivania.debuger.FYDebugger",
                "com.brivania.debuger.manager.FYDRegisteMoudleManager", "com.brivania.debuger.model.FYDSelfcheck",
                "com.brivania.debuger.floatview.FloatPopup", "com.brivania.privacy.FYPrivacy",
                "com.brivania.privacy.bean.FYPRInitInfo", "com.brivania.privacy.bean.FYPRInitServiceInfo",
                "com.brivania.privacy.state.PrivacyUserDataStore",
                "com.brivania.privacy.listener.FYPRAuthCallBackListenerHodler",
                "com.brivania.admediation.FYADMediation", "com.brivania.admediation.manager.FYAMServerConfigManager",
                "com.brivania.combine.FYCombine", "com.obdavex.sandbox.platform.FYSandboxPlatform",
                "com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo", "com.obdavex.sandbox.platform.bean.FYSPPlatConfig",
                "com.obdavex.sandbox.platform.bean.FYSPInitServerConfig", "com.obdavex.sandbox.platform.bean.FYSPBindUserInfo",
                "com.obdavex.sandbox.platform.listener.FYSPListenerHolder", "com.obdavex.sandbox.platform.remote.UserApi",
                "com.obdavex.sandbox.platform.realname.SandboxUrlConfig", "com.obdavex.sandbox.platform.realname.PlayTimeManager",
                "com.obdavex.sandbox.platform.realname.ListenerHolder", "com.brivania.antiaddiction.FYAntiAddiction",
                "com.brivania.antiaddiction.manager.FYANServerConfigManager", "com.brivania.antiaddiction.manager.AntiAddictionController",
                "com.brivania.antiaddiction.manager.LimitPayHandler", "com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder",
                "com.brivania.gamereport2.FYGameReport2", "com.brivania.gamereport2.urls.ReportState",
                "com.brivania.gamereport2.urls.ReportUrls", "com.brivania.adreport.FYADReport", "com.brivania.service.FYService",
                "com.brivania.service.model.FYSModel",
                "com.solvavik.androidpushnotificationsplugin.PushNotificationsDatabase"};
    }

    public static void resetSingletons(String... names) throws Exception {
        for (String name : names) {
            // forName also runs the class's static initialisation if it has not run yet.
            Class<?> c = Class.forName(name);
            for (Field f : c.getDeclaredFields()) {
                // Only fields declared with exactly this class as their type are cleared, such as
                // a static FYAPP field in FYAPP; fields typed by a subclass or an interface are
                // left as they are.
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline is in real time, not simulated time, so threads outside the main looper get
        // up to five seconds.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // A short real sleep lets other threads progress between looper runs.
            Thread.sleep(20);
        }
        // One last check, so a condition that became true during the final sleep still passes;
        // otherwise the test fails here.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
