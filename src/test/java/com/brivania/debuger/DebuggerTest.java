/*
 * Drives the in-game debugger under Robolectric: its host activity with two action grids, the
 * floating button shown on key press for debug devices, the console, self-check and device-info
 * pages, and the exit dialog. openHost builds the host and drains the main looper so posted view
 * setup finishes before any lookup. tapGridItem clicks a grid cell as the grid itself would, then
 * drains again. Views are found by resource name through FYResUtils.getId. A device counts as a
 * debug one through the local debug flag or through the gateway's device list.
 */
package com.brivania.debuger;

import android.app.Activity;
import android.app.Fragment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.floatview.FloatPopup;
import com.brivania.debuger.fragment.FYDebuggerDetailedFragment;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.widget.FYDebugerSwtichAccountTip;
import com.brivania.privacy.FYPrivacy;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import support.AppTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DebuggerTest extends AppTestBase {

    private FYDebuggerActivity openHost() {
        FYDebuggerActivity host = Robolectric.buildActivity(FYDebuggerActivity.class).setup().get();
        // Drains queued main-thread work so grids and fragments exist before the caller looks them
        // up.
        shadowOf(getMainLooper()).idle();
        return host;
    }

    private static void tapGridItem(Activity host, String grid, int position) {
        GridView view = host.findViewById(FYResUtils.getId(grid));
        // performItemClick needs a view for the cell, so one is built from the adapter for that
        // position; the position also serves as the row id.
        view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void registeredModuleShowsInGridTwoAndOpensItsMethods() {
        FYDRegistModuleInfo info = new FYDRegistModuleInfo();
        info.setModule("privacy");
        info.setModuleName("隐私保护SDK");
        FYDMethodInfo method = new FYDMethodInfo();
        method.setMethod("doInit");
        method.setMethodName("初始化");
        info.setMethods(Collections.singletonList(method));
        // The privacy module's version is registered first so the method list title for that
        // module can show its language and version.
        FYPrivacy.getInstance().bridgeCallFunc("registVersion", "{\"module\":\"privacy\",\"version\":\"1.2\",\"language\":\"Unity(C#)\"}");
        FYDebugger.getInstance().registModule(info);
        FYDebuggerActivity host = openHost();
        GridView grid2 = host.findViewById(FYResUtils.getId("fydebuger_action_sheet_grid2"));
        // Grid two lists registered modules; one module gives one cell.
        assertEquals(1, grid2.getAdapter().getCount());
        tapGridItem(host, "fydebuger_action_sheet_grid2", 0);
        ListView methods = host.findViewById(FYResUtils.getId("fydebuger_list"));
        // Each row is the method and its display name joined by two spaces.
        assertEquals("doInit  初始化", methods.getAdapter().getItem(0));
        String title = ((TextView) host.findViewById(FYResUtils.getId("fydebuger_list_title"))).getText().toString();
        // The title ends with a newline, then the registered language, a space and the version.
        assertTrue(title, title.endsWith("\nUnity(C#) 1.2"));
    }

    @Test
    public void keyPressOnADebugDeviceShowsTheButtonWhoseTapOpensTheHost() {
        FYCoreConfigManager.getInstance().setGameDebug("1");
        // Setting the debug flag to 1 and re-running init marks this device as a debug device.
        FYCoreConfigManager.getInstance().init();
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // The back key is handed to the debugger as the game would pass it on; three simulated
        // seconds let the button's delayed show run.
        FYDebugger.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        FloatPopup popup = FloatPopup.getInstance();
        assertTrue(popup.isShow());
        View decor = popup.getContentView().getRootView();
        long now = SystemClock.uptimeMillis();
        // A down and up at the same point inside the popup's root view make a tap, which starts
        // the host from the game activity.
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(FYDebuggerActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        FYDebugger.getInstance().hideDebugButton();
        assertFalse(popup.isShow());
    }

    @Test
    public void deviceThatTheGatewayListsIsADebugDeviceOnAReleaseBuild() throws Exception {
        // Lists this device's own id in the gateway's device list and resets the server config
        // singleton; the local debug flag is not set.
        backend.devices.put(new JSONObject().put("device_id", FYDeviceInfo.getDeviceUUID()));
        resetSingletons("com.brivania.core.manager.FYServerConfigManager");
        // the answer to this instance's own request: the one sent at the start may also list the device
        await(() -> FYServerConfigManager.getInstance().isReportLogIfNeed() && "1".equals(FYCoreConfigManager.getInstance().getDebug()));
        // With the gateway listing the device, the key press must bring up the button even though
        // the local flag was never set.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        FYDebugger.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(FloatPopup.getInstance().isShow());
        FYDebuggerActivity host = openHost();
        // Gateway-made debug devices see the exit button and the internal-debug title.
        assertEquals(View.VISIBLE, host.findViewById(FYResUtils.getId("fydebugerexit")).getVisibility());
        assertEquals("内部调试", ((TextView) host.findViewById(FYResUtils.getId("mTitle"))).getText().toString());
    }

    @Test
    public void keyPressOnAReleaseDeviceShowsNothing() {
        // No debug flag and no gateway listing, so the key press must leave the button hidden.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        FYDebugger.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(FloatPopup.getInstance().isShow());
    }

    @Test
    public void consoleListsTheLoggedEntries() {
        FYDebuggerLogInfo log = new FYDebuggerLogInfo();
        log.setModule("privacy");
        log.setMethod("FYPRAuthCallback");
        log.setStatus("true");
        // Logged before the host opens, so the console must show entries logged earlier.
        FYDebugger.getInstance().log(log);
        FYDebuggerActivity host = openHost();
        // The first cell of the main grid opens the detailed fragment that lists the log.
        tapGridItem(host, "fydebuger_action_sheet_grid", 0);
        Fragment page = host.getFragmentManager().findFragmentById(FYResUtils.getId("content"));
        assertTrue(page instanceof FYDebuggerDetailedFragment);
        ListView list = host.findViewById(FYResUtils.getId("fydebuger_list"));
        // The row text contains module.method, a space and the status.
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).contains("privacy.FYPRAuthCallback true"));
    }

    @Test
    public void selfCheckRunsOnceALaunchAndPostsTheLaunchsOutcomes() throws Exception {
        // An outcome sent before the host opens, which the self-check must still post.
        FYDebugger.getInstance().send(outcome("FYANRealNameCallback"));
        FYDebuggerActivity host = openHost();
        // The second cell starts the self-check, shown as a fragment tagged with an empty string.
        tapGridItem(host, "fydebuger_action_sheet_grid", 1);
        assertNotNull(host.getFragmentManager().findFragmentByTag(""));
        FYDebugger.getInstance().send(outcome("FYANLimitPayCallback"));
        // Both outcomes, the one from before the check and the one from during it, reach /mt in
        // the order sent.
        await(() -> backend.reportsAt("/mt").size() == 2);
        assertEquals("FYANRealNameCallback", backend.reportsAt("/mt").get(0).get("method"));
        assertEquals("继续支付", backend.reportsAt("/mt").get(1).get("status_text"));
        // A second tap is refused with a toast, because the check runs only once per launch.
        tapGridItem(host, "fydebuger_action_sheet_grid", 1);
        assertEquals("每次启动游戏仅可触发一次", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds an anti-addiction outcome with a fixed success status and status text; only the
     * method varies.
     */
    private static FYDebuggerInfo outcome(String method) {
        FYDebuggerInfo info = new FYDebuggerInfo();
        info.setModule("antiaddiction");
        info.setMethod(method);
        info.setStatus("success");
        info.setStatusText("继续支付");
        return info;
    }

    @Test
    public void deviceInfoShowsTheTotalMemoryOnTheFirstOpen() throws Exception {
        // Clearing the cached total memory makes the first device-info open compute it.
        Field memory = FYDeviceInfo.class.getDeclaredField("mTotalMemory");
        memory.setAccessible(true);
        memory.set(null, null);
        FYDebuggerActivity host = openHost();
        // The third cell of the main grid shows device info.
        tapGridItem(host, "fydebuger_action_sheet_grid", 2);
        shadowOf(getMainLooper()).idle();
        ListView list = host.findViewById(FYResUtils.getId("fydebuger_list"));
        String row = String.valueOf(list.getAdapter().getItem(list.getAdapter().getCount() - 1));
        // The total memory is the last row and is digits only.
        assertTrue(row, row.matches("total_memory: \\d+"));
    }

    @Test
    public void exitAsksThenFinishesTheHost() {
        FYDebuggerActivity host = openHost();
        // Exit does not finish at once; it first shows a confirm tip fragment tagged with an empty
        // string.
        host.findViewById(FYResUtils.getId("fydebugerexit")).performClick();
        shadowOf(getMainLooper()).idle();
        FYDebugerSwtichAccountTip tip = (FYDebugerSwtichAccountTip) host.getFragmentManager().findFragmentByTag("");
        assertEquals("确定退出调试模式？", ((TextView) tip.getView().findViewById(FYResUtils.getId("tv_content"))).getText());
        // Confirming on the tip finishes the host.
        tip.getView().findViewById(FYResUtils.getId("fydebuger_tip_continue")).performClick();
        assertTrue(host.isFinishing());
    }
}
