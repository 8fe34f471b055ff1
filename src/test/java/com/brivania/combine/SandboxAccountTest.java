package com.brivania.combine;

import android.content.Intent;
import android.widget.TextView;

import com.brivania.combine.model.FYCombineResponse;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYTimer;
import com.obdavex.sandbox.platform.FYSandboxPlatform;
import com.obdavex.sandbox.platform.activity.FYSPUserCenterActivity;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.page.FYSPBindDialog;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPPayDialog;
import com.obdavex.sandbox.platform.page.FYSPRealNameDialog;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;
import com.obdavex.sandbox.platform.page.FYSPUserPortraitDialog;
import com.obdavex.sandbox.platform.task.FYSPTaskManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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

    private static final String ORDER = "{\"game_order_id\":\"G1\",\"goods_id\":\"gem\",\"goods_name\":\"100 gems\",\"pay_amount\":\"6.00\"}";

    private void loggedIn(boolean certified) throws Exception {
        addUser("alice", "secret123", certified);
        login("alice", "secret123");
        awaitEvent("FYCombineLoginCallback 0");
    }

    @Test
    public void payBeforeRealNameFailsAndTheRealNameDialogCertifies() throws Exception {
        loggedIn(false);
        call("doPay", ORDER);
        awaitEvent("FYCombinePayCallback " + FYCombineResponse.PAY_FAILURE);
        FYSPRealNameDialog realName = dialog(game, FYSPRealNameDialog.class);
        type(realName, "fysp_realname_name", "张三");
        type(realName, "fysp_realname_id", "123");
        click(realName, "fysp_realname_submit");
        await(() -> "姓名或身份证号码有误".equals(ShadowToast.getTextOfLatestToast()));
        type(realName, "fysp_realname_id", "11010119900101123X");
        click(realName, "fysp_realname_submit");
        awaitEvent("FYCombineRealNameCallback 0");
        assertTrue(Integer.parseInt(last().getJSONObject("data").getString("identity_age")) >= 35);
        assertTrue(FYSandboxPlatform.getInstance().isRealName());
    }

    @Test
    public void closingTheRealNameDialogCancels() throws Exception {
        loggedIn(false);
        FYSandboxPlatform.getInstance().realName();
        click(dialog(game, FYSPRealNameDialog.class), "fysp_realname_close");
        awaitEvent("FYCombineRealNameCallback " + FYCombineResponse.REAL_NAME_CANCEL);
    }

    @Test
    public void guestPlayTimeCountsPausesAndRunsOut() throws Exception {
        backend.sandbox.trialTime = 20;
        events.clear();
        initCombine();
        loggedIn(false);
        awaitEvent("FYCombineRealNameCallback " + FYCombineResponse.NO_REAL_NAME);
        assertEquals("20", last().getJSONObject("data").getString("remain_time"));
        FYSandboxPlatform.getInstance().onStop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        FYSandboxPlatform.getInstance().onStart();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        String userId = FYSPLoginUserInfo.getInstence().getUserId();
        assertEquals("10", new FYStorageUtils().getMapItem("FYSP3_RealManagerTime", userId));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("20", new FYStorageUtils().getMapItem("FYSP3_RealManagerTime", userId));
        assertTrue(game.isFinishing());
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        events.clear();
        call("doLogin", "");
        FYSPRealNameTip tip = dialog(game, FYSPRealNameTip.class);
        assertEquals("0", last().getJSONObject("data").getString("remain_time"));
        click(tip, "fysp_tip_confirm");
        awaitEvent("FYCombineLogoutCallback 0");
        dialog(game, FYSPLoginDialog.class);
    }

    @Test
    public void logoutStopsThePlayTimerAndTheNextGuestLoginCountsAfresh() throws Exception {
        loggedIn(false);
        FYTimer first = FYSPTaskManager.getInstance().timer;
        assertNotNull(first);
        call("doLogout", "");
        awaitEvent("FYCombineLogoutCallback 0");
        assertNull(FYSPTaskManager.getInstance().timer);
        login("alice", "secret123");
        await(() -> FYSPTaskManager.getInstance().timer != null);
        assertNotSame(first, FYSPTaskManager.getInstance().timer);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("10", new FYStorageUtils().getMapItem("FYSP3_RealManagerTime", FYSPLoginUserInfo.getInstence().getUserId()));
    }

    @Test
    public void realNamedUserPaysTheOrder() throws Exception {
        loggedIn(true);
        call("doPay", ORDER);
        FYSPPayDialog pay = dialog(game, FYSPPayDialog.class);
        assertEquals("6.00", ((TextView) pay.getView().findViewById(FYResUtils.getId("fysp_pay_amount"))).getText().toString());
        click(pay, "fysp_pay_confirm");
        awaitEvent("FYCombinePayCallback 0");
        String orderId = last().getJSONObject("data").getString("order_id");
        assertEquals("G1", last().getJSONObject("data").getString("game_order_id"));
        assertEquals(true, backend.sandbox.orders.get(orderId).getBoolean("paid"));
        assertEquals("G1", backend.sandbox.orders.get(orderId).getString("game_order_id"));
    }

    @Test
    public void failedOrderShowsTheMessageAndClosingCancels() throws Exception {
        loggedIn(true);
        call("doPay", ORDER);
        FYSPPayDialog pay = dialog(game, FYSPPayDialog.class);
        FYSPLoginUserInfo.getInstence().setToken("expired");
        click(pay, "fysp_pay_confirm");
        await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        click(pay, "fysp_pay_close");
        awaitEvent("FYCombinePayCallback " + FYCombineResponse.PAY_CANCEL);
    }

    @Test
    public void userCenterShowsThePortraitAndBindsAndUnbinds() throws Exception {
        loggedIn(false);
        call("doUserCenter", "{\"player_id\":\"p1\"}");
        Intent intent = shadowOf(game).getNextStartedActivity();
        FYSPUserCenterActivity center = Robolectric.buildActivity(FYSPUserCenterActivity.class, intent).setup().get();
        FYSPUserPortraitDialog portrait = dialog(center, FYSPUserPortraitDialog.class);
        TextView status = portrait.getView().findViewById(FYResUtils.getId("realname_status"));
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
        await(() -> "*三".equals(certified.getText().toString()));
        assertFalse(portrait.getView().findViewById(FYResUtils.getId("realname_bind_platform")).isEnabled());
        click(portrait, "account_bind_platform");
        FYSPBindDialog bind = dialog(center, FYSPBindDialog.class);
        TextView phone = bind.getView().findViewById(FYResUtils.getId("bind_phone_platform_status"));
        assertEquals("未绑定", phone.getText().toString());
        click(bind, "bind_phone_platform");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(FYResUtils.getId("fysp_sbind_su")).performClick();
        awaitEvent("FYCombineBindCallback 0");
        await(() -> "已绑定".equals(phone.getText().toString()));
        click(bind, "bind_phone_platform");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(FYResUtils.getId("fysp_bind_status")).performClick();
        await(() -> "未绑定".equals(phone.getText().toString()));
        assertEquals(1, backend.receivedAt("/open/mobile/unbind").size());
        click(bind, "iv_back");
        dialog(center, FYSPUserPortraitDialog.class);
    }
}
