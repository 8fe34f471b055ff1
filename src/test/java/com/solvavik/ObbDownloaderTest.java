/*
 * Tests the expansion-file download manager against a real ObbDownloaderService bound in-process:
 * Robolectric hands that service's binder to binds for its component, so connection and state
 * callbacks run on the main looper. The listener records each state text, with paused added, and
 * each progress as done/total, and the assertions compare that sequence. Paths that end the app
 * are caught through a temporary SecurityManager whose exit check throws.
 */
package com.solvavik;

import android.app.AlertDialog;
import android.content.ComponentName;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.solvavik.obbdownloaderplugin.ObbDownloaderListener;
import com.solvavik.obbdownloaderplugin.ObbDownloaderManager;
import com.solvavik.obbdownloaderplugin.impl.ObbDownloaderService;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import support.AppTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ObbDownloaderTest extends AppTestBase {

    private UnityPlayerActivity game;
    private ObbDownloaderManager manager;
    private final List<String> states = new ArrayList<>();

    @Before
    public void create() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ObbDownloaderService service = Robolectric.buildService(ObbDownloaderService.class).create().get();
        // Any bind to the service's component gets this binder, so the manager talks to the real
        // service without a system service manager.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ObbDownloaderService.class), service.onBind(null));
        manager = new ObbDownloaderManager(game, "public-key", new ObbDownloaderListener() {
            @Override
            public void onDownloadStateChanged(int newState, String stateText, boolean paused, boolean indeterminate) {
                states.add(stateText + (paused ? " paused" : ""));
            }

            @Override
            public void onDownloadProgress(long overallProgress, long overallTotal, long timeRemaining, float currentSpeed) {
                states.add(overallProgress + "/" + overallTotal);
            }
        });
    }

    @After
    public void allowExit() {
        System.setSecurityManager(null);
    }

    /** Runs the click; the app's System.exit is caught and told as true. */
    @SuppressWarnings("removal")
    private static boolean exits(Runnable click) {
        // checkPermission allows everything, so only exiting is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            click.run();
            // Drains the looper so an exit posted by the click, not just one run during it, is
            // caught too.
            shadowOf(getMainLooper()).idle();
            return false;
        } catch (SecurityException e) {
            return true;
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void noDownloadWhenTheExpansionFileIsThere() throws Exception {
        int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // Creates an empty main expansion file named for this version code where the downloader
        // looks for it.
        File obb = Helpers.getExpansionFile(app, Helpers.getExpansionAPKFileName(app, true, versionCode));
        obb.getParentFile().mkdirs();
        assertTrue(obb.createNewFile());
        // With the file already present, startDownload reports that no download is needed.
        assertFalse(manager.startDownload());
    }

    @Test
    public void downloadStatesReachTheListener() throws Exception {
        assertTrue(manager.startDownload());
        shadowOf(getMainLooper()).idle();
        // Connecting, fetching the download address, then a licence-verification failure that
        // leaves the download paused.
        assertEquals("[正在连接下载服务器, 正在获取下载地址, 下载失败，未能验证授权 paused]", states.toString());
        assertFalse(manager.isFinished());
    }

    @Test
    public void pauseBeforeConnectIsKeptUntilTheServiceConnects() throws Exception {
        // A pause issued before starting is kept and shows as the paused state once the service
        // connects.
        manager.pauseDownload();
        manager.startDownload();
        shadowOf(getMainLooper()).idle();
        assertEquals("[正在连接下载服务器, 下载已暂停 paused]", states.toString());
        manager.resumeDownload();
        shadowOf(getMainLooper()).idle();
        // Resume carries on to the same licence failure.
        assertEquals("下载失败，未能验证授权 paused", states.get(states.size() - 1));
    }

    @Test
    public void cancelDialogNoResumesAndYesEndsTheApp() throws Exception {
        manager.startDownload();
        // Back during a download pauses it and asks whether to cancel and quit.
        manager.onBackButton();
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要取消下载游戏资源并退出吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("下载已暂停 paused", states.get(1));
        // Answering no resumes the download, which ends at the licence failure again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("下载失败，未能验证授权 paused", states.get(states.size() - 1));
        manager.onBackButton();
        shadowOf(getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Answering yes on a second prompt finishes the activity and exits the app.
        assertTrue(exits(() -> again.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
        assertTrue(game.isFinishing());
    }

    @Test
    public void verifyObbShowsTheMismatchAndEndsTheApp() throws Exception {
        // verifyObb shows a version-mismatch dialog, and its OK button exits the app.
        manager.verifyObb();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏资源与当前版本不符，请从应用商店重新安装游戏。", shadowOf(dialog).getMessage().toString());
        assertTrue(exits(() -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
    }
}
