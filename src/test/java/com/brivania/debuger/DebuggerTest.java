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
import com.brivania.core.utils.FYResUtils;
import com.brivania.debuger.floatview.FloatPopup;
import com.brivania.debuger.fragment.FYDebuggerDetailedFragment;
import com.brivania.debuger.model.FYDMethodInfo;
import com.brivania.debuger.model.FYDRegistModuleInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;
import com.brivania.debuger.widget.FYDebugerSwtichAccountTip;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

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
        shadowOf(getMainLooper()).idle();
        return host;
    }

    private static void tapGridItem(Activity host, String grid, int position) {
        GridView view = host.findViewById(FYResUtils.getId(grid));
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
        FYDebugger.getInstance().registModule(info);
        FYDebuggerActivity host = openHost();
        GridView grid2 = host.findViewById(FYResUtils.getId("fydebuger_action_sheet_grid2"));
        assertEquals(1, grid2.getAdapter().getCount());
        tapGridItem(host, "fydebuger_action_sheet_grid2", 0);
        ListView methods = host.findViewById(FYResUtils.getId("fydebuger_list"));
        assertEquals("doInit  初始化", methods.getAdapter().getItem(0));
    }

    @Test
    public void keyPressOnADebugDeviceShowsTheButtonWhoseTapOpensTheHost() {
        FYCoreConfigManager.getInstance().setGameDebug("1");
        FYCoreConfigManager.getInstance().init();
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        FYDebugger.getInstance().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        FloatPopup popup = FloatPopup.getInstance();
        assertTrue(popup.isShow());
        View decor = popup.getContentView().getRootView();
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(FYDebuggerActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        FYDebugger.getInstance().hideDebugButton();
        assertFalse(popup.isShow());
    }

    @Test
    public void keyPressOnAReleaseDeviceShowsNothing() {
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
        FYDebugger.getInstance().log(log);
        FYDebuggerActivity host = openHost();
        tapGridItem(host, "fydebuger_action_sheet_grid", 0);
        Fragment page = host.getFragmentManager().findFragmentById(FYResUtils.getId("content"));
        assertTrue(page instanceof FYDebuggerDetailedFragment);
        ListView list = host.findViewById(FYResUtils.getId("fydebuger_list"));
        assertTrue(String.valueOf(list.getAdapter().getItem(0)).contains("privacy.FYPRAuthCallback true"));
    }

    @Test
    public void selfCheckRunsOnceALaunch() {
        FYDebuggerActivity host = openHost();
        tapGridItem(host, "fydebuger_action_sheet_grid", 1);
        assertNotNull(host.getFragmentManager().findFragmentByTag(""));
        tapGridItem(host, "fydebuger_action_sheet_grid", 1);
        assertEquals("每次启动游戏仅可触发一次", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAsksThenFinishesTheHost() {
        FYDebuggerActivity host = openHost();
        host.findViewById(FYResUtils.getId("fydebugerexit")).performClick();
        shadowOf(getMainLooper()).idle();
        FYDebugerSwtichAccountTip tip = (FYDebugerSwtichAccountTip) host.getFragmentManager().findFragmentByTag("");
        assertEquals("确定退出调试模式？", ((TextView) tip.getView().findViewById(FYResUtils.getId("tv_content"))).getText());
        tip.getView().findViewById(FYResUtils.getId("fydebuger_tip_continue")).performClick();
        assertTrue(host.isFinishing());
    }
}
