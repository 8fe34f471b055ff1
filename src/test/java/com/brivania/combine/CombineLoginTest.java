/*
 * Checks the combined login module against the sandbox platform's fake backend. It covers init,
 * password and token logins, the login, auto-login and register dialogs, logout and switching,
 * container queries, and the retry of a failed config request. SandboxTestBase supplies the game
 * activity, the recorded events, helpers that call the module, click views and find dialogs, and a
 * backend whose received requests are counted per path. Results arrive as callbacks awaited by
 * name and status, and last() gives the latest callback's JSON.
 */
package com.brivania.combine;

import com.brivania.core.utils.FYStorageUtils;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.page.FYSPAutoLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPRegisterDialog;
import com.obdavex.sandbox.platform.session.FYSPPreferenceHolder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import support.SandboxTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CombineLoginTest extends SandboxTestBase {

    @Test
    public void initFetchesThePlatformConfig() {
        // The base setup's init makes exactly one config request, and the trial time of 3600 from
        // its answer is kept.
        assertEquals(1, backend.receivedAt("/open/user/config").size());
        assertEquals("3600", FYSPInitServerConfig.getInstance().getTrialTime());
    }

    @Test
    public void loginStoresTheUserAndReportsIt() throws Exception {
        addUser("alice", "secret123", true);
        login("alice", "secret123");
        awaitEvent("FYCombineLoginCallback 0");
        // Both values come from the fake backend's login answer for alice.
        assertEquals("90", last().getJSONObject("data").getString("user_id"));
        assertEquals("30", last().getJSONObject("data").getString("identity_age"));
        // The stored user info contains the returned token, which the later token login depends
        // on.
        assertTrue(FYSPPreferenceHolder.getInstance().getUserInfo().contains(last().getJSONObject("data").getString("token")));
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndFails() throws Exception {
        addUser("alice", "secret123", true);
        login("alice", "wrong");
        awaitEvent("FYCombineLoginCallback " + com.brivania.combine.model.FYCombineResponse.LOGIN_FAILURE);
        // The toast carries the backend's error text, not a local message.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheLoginDialogCancels() throws Exception {
        call("doLogin", "");
        click(dialog(game, FYSPLoginDialog.class), "fysp_login_close");
        awaitEvent("FYCombineLoginCallback " + com.brivania.combine.model.FYCombineResponse.LOGIN_CANCEL);
    }

    @Test
    public void storedUserLogsInWithItsToken() throws Exception {
        addUser("alice", "secret123", true);
        login("alice", "secret123");
        awaitEvent("FYCombineLoginCallback 0");
        events.clear();
        // With alice stored, doLogin logs in by token, as the single fastLogin request shows.
        call("doLogin", "");
        awaitEvent("FYCombineLoginCallback 0");
        assertEquals(1, backend.receivedAt("/open/user/fastLogin").size());
    }

    @Test
    public void switchingOnTheAutoLoginDialogLeavesTheOldAccountOut() throws Exception {
        addUser("alice", "secret123", true);
        login("alice", "secret123");
        awaitEvent("FYCombineLoginCallback 0");
        events.clear();
        // switched before the token login's answer, which waits on the main looper, is read
        FYCombine.getInstance().bridgeCallFunc("doLogin", "");
        // Runs the pending fragment commit so the auto-login dialog can be found by its empty tag.
        game.getFragmentManager().executePendingTransactions();
        click((FYSPAutoLoginDialog) game.getFragmentManager().findFragmentByTag(""), "fysp_auto_login_switch");
        click(dialog(game, FYSPLoginDialog.class), "fysp_login_register");
        click(dialog(game, FYSPRegisterDialog.class), "loginBack");
        dialog(game, FYSPLoginDialog.class);
        // The one fastLogin request is the token login this doLogin started; after the switch, its
        // answer produces no success callback.
        assertEquals(1, backend.receivedAt("/open/user/fastLogin").size());
        assertFalse(events.contains("FYCombineLoginCallback 0"));
    }

    @Test
    public void registerThenLogIn() throws Exception {
        call("doLogin", "");
        click(dialog(game, FYSPLoginDialog.class), "fysp_login_register");
        FYSPRegisterDialog register = dialog(game, FYSPRegisterDialog.class);
        type(register, "et_username", "bob_1");
        type(register, "et_password", "abc123");
        // abc123 has six characters, fewer than the 8 the toast asks for, so it is refused locally
        // and no register request is sent.
        click(register, "zoom_login");
        assertEquals("密码要求为8~16位同时包含字母、数字和特殊符号的字符串，请重输", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.receivedAt("/open/user/regist").size());
        type(register, "et_password", "abc12345");
        // abc12345 passes the local check; after registering, the login dialog comes back and the
        // same name logs in.
        click(register, "zoom_login");
        FYSPLoginDialog login = dialog(game, FYSPLoginDialog.class);
        assertEquals("bob_1", backend.receivedAt("/open/user/regist").get(0).get("username"));
        assertEquals("账号注册成功，请登录", ShadowToast.getTextOfLatestToast());
        type(login, "et_username", "bob_1");
        type(login, "et_password", "abc12345");
        click(login, "zoom_login");
        awaitEvent("FYCombineLoginCallback 0");
    }

    @Test
    public void logoutClearsTheUserAndSwitchShowsLoginAgain() throws Exception {
        addUser("alice", "secret123", true);
        login("alice", "secret123");
        awaitEvent("FYCombineLoginCallback 0");
        call("doLogout", "");
        awaitEvent("FYCombineLogoutCallback 0");
        // After logout the stored user info is empty.
        assertEquals("", FYSPPreferenceHolder.getInstance().getUserInfo());
        events.clear();
        login("alice", "secret123");
        awaitEvent("FYCombineLoginCallback 0");
        call("doSwitchAccount", "");
        // Switching account reports a logout first and then shows the login dialog.
        awaitEvent("FYCombineLogoutCallback 0");
        dialog(game, FYSPLoginDialog.class);
    }

    @Test
    public void containerAnswersReachTheGame() throws Exception {
        call("doExitGame", "");
        awaitEvent("FYCombineExitGameCallback -1");
        call("queryLocalProducts", "{\"product_ids\":[\"gem\",\"gold\"]}");
        awaitEvent("FYCombineQueryLocalProductsCallback 0");
        // Index 1 is the second requested product id, gold.
        assertEquals("$2", last().getJSONObject("data").getJSONArray("local_product_infos").getJSONObject(1).getString("format_price"));
        assertEquals("{\"sandbox\":\"1\"}", FYCombine.getInstance().bridgeCallFunc("getLoginSpecialParams", ""));
        assertEquals("", FYCombine.getInstance().bridgeCallFunc("handleLoginResponse", "{\"status\":0}"));
    }

    @Test
    public void failedConfigIsRetriedByTheQueue() throws Exception {
        // Fresh instances of both singletons make init run again, now with the config path down
        // and a trial time of 60 waiting on the backend.
        resetSingletons("com.brivania.combine.FYCombine", "com.obdavex.sandbox.platform.bean.FYSPInitServerConfig");
        backend.down.add("/open/user/config");
        backend.sandbox.trialTime = 60;
        events.clear();
        FYCombine.getInstance().bridgeDoInit("{}", (m, d) -> events.add(m));
        await(() -> events.contains("FYCombineInitCallback"));
        // Init still calls back, with the trial time left at 0 because the config could not be
        // fetched.
        assertEquals("0", FYSPInitServerConfig.getInstance().getTrialTime());
        backend.down.clear();
        // Ten seconds of looper time give the queue its chance to resend now that the path is
        // back.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> "60".equals(FYSPInitServerConfig.getInstance().getTrialTime()));
        // Once the retried request succeeds, the stored queue list is empty.
        assertFalse(new FYStorageUtils().getList("FYSPIntiRequestServer_REQUEST_QUEUE_LIST").size() > 0);
    }
}
