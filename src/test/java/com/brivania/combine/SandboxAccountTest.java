/*
 * Covers the sandbox account flows after login: real-name certification, guest play-time limits,
 * paying an order, the user center's portrait and bind pages, and how the helpers report empty
 * answers. loggedIn() adds alice to the fake backend as certified or not and logs in; each test
 * then drives dialogs by view id and awaits callbacks from the combined module. Guest time is
 * counted by a timer held in FYSPTaskManager and stored per user id in the FYSP3_RealManagerTime
 * map. It advances only as the main looper is idled.
 */
package com.brivania.combine;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivania.combine.model.FYCombineResponse;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYTimer;
import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.activity.FYSPUserCenterActivity;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPUserPayInfo;
import com.obdavex.sandbox.platform.listener.FYSPLoginViewControl;
import com.obdavex.sandbox.platform.page.FYSPBindDialog;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPPayDialog;
import com.obdavex.sandbox.platform.page.FYSPRealNameDialog;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;
import com.obdavex.sandbox.platform.page.FYSPUserPortraitDialog;
import com.obdavex.sandbox.platform.realname.FYSPLoginHelper;
import com.obdavex.sandbox.platform.realname.PayCallbackHolder;
import com.obdavex.sandbox.platform.realname.RealNameManager;
import com.obdavex.sandbox.platform.task.FYSPTaskManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import support.SandboxTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SandboxAccountTest extends SandboxTestBase {

    /**
     * A 6.00 order for the item gem; the pay dialog shows its amount and the backend keeps its
     * game order id.
     */
    private static final String ORDER = "{\"game_order_id\":\"G1\",\"goods_id\":\"gem\",\"goods_name\":\"100 gems\",\"pay_amount\":\"6.00\"}";

    private void loggedIn(boolean certified) throws Exception {
        // certified decides whether the backend treats alice as real-named, which changes the pay
        // and play-time paths below.
        addUser("alice", "secret123", certified);
        login("alice", "secret123");
        awaitEvent("FYCombineLoginCallback 0");
    }

    @Test
    public void payBeforeRealNameFailsAndTheRealNameDialogCertifies() throws Exception {
        loggedIn(false);
        call("doPay", ORDER);
        // An uncertified user's pay fails at once and the real-name dialog opens instead.
        awaitEvent("FYCombinePayCallback " + FYCombineResponse.PAY_FAILURE);
        FYSPRealNameDialog realName = dialog(game, FYSPRealNameDialog.class);
        type(realName, "fysp_realname_name", "张三");
        // An ID of 123 is rejected, as the toast shows, before the full-length ID is tried.
        type(realName, "fysp_realname_id", "123");
        click(realName, "fysp_realname_submit");
        await(() -> "姓名或身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        type(realName, "fysp_realname_id", "11010119900101123X");
        click(realName, "fysp_realname_submit");
        awaitEvent("FYCombineRealNameCallback 0");
        // identity_age comes back in the certificate answer, and afterwards the platform reports
        // the user as real-named.
        assertTrue(Integer.parseInt(last().getJSONObject("data").getString("identity_age")) >= 35);
        assertTrue(FYSandboxPlatform.getInstance().isRealName());
    }

    @Test
    public void closingTheRealNameDialogCancels() throws Exception {
        loggedIn(false);
        // Opened directly rather than through a failed pay.
        FYSandboxPlatform.getInstance().realName();
        click(dialog(game, FYSPRealNameDialog.class), "fysp_realname_close");
        awaitEvent("FYCombineRealNameCallback " + FYCombineResponse.REAL_NAME_CANCEL);
    }

    @Test
    public void guestPlayTimeCountsPausesAndRunsOut() throws Exception {
        // A 20-second trial, set before a second init so the new config is read.
        backend.sandbox.trialTime = 20;
        events.clear();
        initCombine();
        loggedIn(false);
        // An uncertified login reports NO_REAL_NAME with the whole trial of 20 still remaining.
        awaitEvent("FYCombineRealNameCallback " + FYCombineResponse.NO_REAL_NAME);
        assertEquals("20", last().getJSONObject("data").getString("remain_time"));
        FYSandboxPlatform.getInstance().onStop();
        // Ten seconds while stopped are not counted; the ten after onStart bring the stored total
        // to 10.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        FYSandboxPlatform.getInstance().onStart();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        String userId = FYSPLoginUserInfo.getInstence().getUserId();
        assertEquals("10", new FYStorageUtils().getMapItem("FYSP3_RealManagerTime", userId));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The next ten reach 20, the full trial, and the game activity is finished.
        assertEquals("20", new FYStorageUtils().getMapItem("FYSP3_RealManagerTime", userId));
        assertTrue(game.isFinishing());
        // The finished activity is replaced so that a new login has an activity to show its
        // dialogs on.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        events.clear();
        call("doLogin", "");
        FYSPRealNameTip tip = dialog(game, FYSPRealNameTip.class);
        // With 20 of 20 used, the login shows the tip with 0 remaining, and confirming it logs out
        // and returns to the login dialog.
        assertEquals("0", last().getJSONObject("data").getString("remain_time"));
        click(tip, "fysp_tip_confirm");
        awaitEvent("FYCombineLogoutCallback 0");
        dialog(game, FYSPLoginDialog.class);
    }

    @Test
    public void logoutStopsThePlayTimerAndTheNextGuestLoginCountsAfresh() throws Exception {
        loggedIn(false);
        // The timer created at login; logout must clear it.
        FYTimer first = FYSPTaskManager.getInstance().timer;
        assertNotNull(first);
        call("doLogout", "");
        awaitEvent("FYCombineLogoutCallback 0");
        assertNull(FYSPTaskManager.getInstance().timer);
        login("alice", "secret123");
        await(() -> FYSPTaskManager.getInstance().timer != null);
        // A second login makes a new timer rather than reusing the first.
        assertNotSame(first, FYSPTaskManager.getInstance().timer);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // One 10-second idle of the new timer gives a stored total of 10.
        assertEquals("10", new FYStorageUtils().getMapItem("FYSP3_RealManagerTime", FYSPLoginUserInfo.getInstence().getUserId()));
    }

    @Test
    public void realNamedUserPaysTheOrder() throws Exception {
        loggedIn(true);
        call("doPay", ORDER);
        FYSPPayDialog pay = dialog(game, FYSPPayDialog.class);
        // The dialog shows pay_amount from ORDER exactly as given.
        assertEquals("6.00", ((TextView) pay.getView().findViewById(FYResUtils.getId("fysp_pay_amount"))).getText().toString());
        click(pay, "fysp_pay_confirm");
        awaitEvent("FYCombinePayCallback 0");
        String orderId = last().getJSONObject("data").getString("order_id");
        assertEquals("G1", last().getJSONObject("data").getString("game_order_id"));
        // The order_id from the callback keys the backend's order, which is marked paid and
        // carries the game's order id.
        assertEquals(true, backend.sandbox.orders.get(orderId).getBoolean("paid"));
        assertEquals("G1", backend.sandbox.orders.get(orderId).getString("game_order_id"));
    }

    @Test
    public void failedOrderShowsTheMessageAndClosingCancels() throws Exception {
        loggedIn(true);
        call("doPay", ORDER);
        FYSPPayDialog pay = dialog(game, FYSPPayDialog.class);
        // An expired token makes the backend reject the order; the dialog stays open showing the
        // backend's message, so it can still be closed.
        FYSPLoginUserInfo.getInstence().setToken("expired");
        click(pay, "fysp_pay_confirm");
        await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        click(pay, "fysp_pay_close");
        awaitEvent("FYCombinePayCallback " + FYCombineResponse.PAY_CANCEL);
    }

    private FYSPUserCenterActivity openUserCenter() throws Exception {
        // The user center opens as a new activity, built here from the intent the game started.
        call("doUserCenter", "{\"player_id\":\"p1\"}");
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(FYSPUserCenterActivity.class, intent).setup().get();
    }

    /** Taps the bind page's row, then the given control of the popup that opens. */
    private static void popup(FYSPBindDialog bind, String row, String control) {
        click(bind, row);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // shown on the bind page's own window, not under it on the activity's
        assertEquals(bind.getView().getWindowToken(),
                ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).token);
        popup.getContentView().findViewById(FYResUtils.getId(control)).performClick();
    }

    @Test
    public void userCenterShowsThePortraitAndBindsAndUnbinds() throws Exception {
        loggedIn(false);
        FYSPUserCenterActivity center = openUserCenter();
        FYSPUserPortraitDialog portrait = dialog(center, FYSPUserPortraitDialog.class);
        TextView status = portrait.getView().findViewById(FYResUtils.getId("realname_status"));
        // The status text may be set after the view appears, so it is awaited rather than read at
        // once.
        await(() -> "未认证".equals(status.getText().toString()));
        assertEquals("alice", ((TextView) portrait.getView().findViewById(FYResUtils.getId("tv_switch_account"))).getText().toString());
        click(portrait, "realname_bind_platform");
        FYSPRealNameDialog realName = dialog(center, FYSPRealNameDialog.class);
        type(realName, "fysp_realname_name", "张三");
        type(realName, "fysp_realname_id", "11010119900101123X");
        click(realName, "fysp_realname_submit");
        awaitEvent("FYCombineRealNameCallback 0");
        // the portrait shows afresh: certified, its real-name row off
        portrait = dialog(center, FYSPUserPortraitDialog.class);
        TextView certified = portrait.getView().findViewById(FYResUtils.getId("realname_status"));
        // The shown name is the submitted one with its first character replaced by an asterisk.
        await(() -> "*三".equals(certified.getText().toString()));
        assertFalse(portrait.getView().findViewById(FYResUtils.getId("realname_bind_platform")).isEnabled());
        click(portrait, "account_bind_platform");
        FYSPBindDialog bind = dialog(center, FYSPBindDialog.class);
        TextView phone = bind.getView().findViewById(FYResUtils.getId("bind_phone_platform_status"));
        assertEquals("未绑定", phone.getText().toString());
        // In the popup, fysp_sbind_su binds and fysp_bind_status unbinds, and the row's status
        // text follows each step.
        popup(bind, "bind_phone_platform", "fysp_sbind_su");
        awaitEvent("FYCombineBindCallback 0");
        await(() -> "已绑定".equals(phone.getText().toString()));
        popup(bind, "bind_phone_platform", "fysp_bind_status");
        await(() -> "未绑定".equals(phone.getText().toString()));
        assertEquals(1, backend.receivedAt("/open/mobile/unbind").size());
        click(bind, "iv_back");
        // The back button returns to the portrait page.
        dialog(center, FYSPUserPortraitDialog.class);
    }

    @Test
    public void thirdPartyUnbindReportsSuccessAndAFailedOneKeepsTheBind() throws Exception {
        loggedIn(true);
        FYSPUserCenterActivity center = openUserCenter();
        click(dialog(center, FYSPUserPortraitDialog.class), "account_bind_platform");
        FYSPBindDialog bind = dialog(center, FYSPBindDialog.class);
        // Each row pairs a bind-page view id with the path segment of its unbind request.
        String[][] rows = {{"qq_bind_platform", "qq"}, {"bind_wetcat_platform", "wechat"},
                {"fb_bind_platform", "facebook"}, {"gp_bind_platform", "google"}};
        for (String[] row : rows) {
            // Bind, unbind and bind again, each answered with a success callback, leaves the row
            // bound.
            for (String control : new String[]{"fysp_sbind_su", "fysp_bind_status", "fysp_sbind_su"}) {
                events.clear();
                popup(bind, row[0], control);
                awaitEvent("FYCombineBindCallback 0");
            }
            // Only the middle step sends an unbind request.
            assertEquals(1, backend.receivedAt("/open/" + row[1] + "/unbind").size());
            // With the unbind path down, the second unbind is sent but fails, as the toast shows.
            backend.down.add("/open/" + row[1] + "/unbind");
            popup(bind, row[0], "fysp_bind_status");
            await(() -> backend.receivedAt("/open/" + row[1] + "/unbind").size() == 2);
            await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("解绑失败"));
            // still bound: the next tap offers the unbind again
            click(bind, row[0]);
            assertNotNull(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(FYResUtils.getId("fysp_bind_status")));
            // Dismissed so that no popup from this row is open when the next row is tapped.
            shadowOf(app).getLatestPopupWindow().dismiss();
        }
    }

    @Test
    public void emptyOrDatalessAnswersReachTheViewsAsFailures() throws Exception {
        loggedIn(true);
        List<Integer> statuses = new ArrayList<>();
        FYSPLoginViewControl view = response -> statuses.add(response.getStatus());
        // Each of the six calls below uses one of these paths, which the backend then answers
        // empty.
        backend.empty.addAll(Arrays.asList("/open/user/login", "/open/user/fastLogin", "/open/user/regist",
                "/open/user/detail", "/open/user/certificate", "/open/order/pay"));
        FYSPLoginHelper.getInstance().login("alice", "secret123", view);
        FYSPLoginHelper.getInstance().fastLogin(view);
        FYSPLoginHelper.getInstance().register("bob", "secret123", view);
        FYSPLoginHelper.getInstance().detail(view);
        RealNameManager.getInstance().submitCertificate("张三", "11010119900101123X", view::loginCallBack);
        PayCallbackHolder.getInstance().pay(new FYSPUserPayInfo(), view::loginCallBack);
        // Each call reports one status through the same view, so six statuses mean every call has
        // answered.
        await(() -> statuses.size() == 6);
        backend.empty.clear();
        // A detail answer with no data, which covers the dataless case.
        backend.on("/open/user/detail", p -> null);
        FYSPLoginHelper.getInstance().detail(view);
        await(() -> statuses.size() == 7);
        // All seven answers, whether empty or without data, arrive as status -1.
        assertEquals(Collections.nCopies(7, -1), statuses);
    }
}
