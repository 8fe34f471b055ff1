/*
 * Tests the privacy consent flow as the game drives it through FYPrivacy's bridge. bridgeDoInit
 * with the INIT JSON decides whether a consent page shows. Outcomes go to the callback as the
 * method name, a space, and a JSON result whose status is 1 for agreed and 0 for not. Consent is
 * stored under FYPR_PRIVATE_USER_DATA plus the app id, and the agreed version under a similar key;
 * later starts read these to skip or show the page again. Pages are looked up as dialog fragments
 * tagged with an empty string on the game activity.
 */
package com.brivania.privacy;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.debuger.FYDebugger;
import com.brivania.privacy.activity.FYWebActivity;
import com.brivania.privacy.page.FYPRAuthPrivatePage;
import com.brivania.privacy.page.FYPRCheckAuthPage;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import support.AppTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrivacyTest extends AppTestBase {

    /**
     * The empty middle title is left out of the consent text, which names only the two non-empty
     * agreements; the single permission shows as type, colon, description.
     */
    private static final String INIT = "{\"appId\":\"1001\",\"appKey\":\"k\",\"channelId\":\"1\","
            + "\"protocolTitles\":[\"用户协议\",\"\",\"隐私条款\"],\"permissionInfos\":[{\"type\":\"存储\",\"desc\":\"保存游戏数据\"}]}";

    private Activity game;
    /**
     * Each entry is the callback's method and result joined by one space.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void openGame() {
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private DialogFragment page() {
        // Drains the looper so a committed dialog is attached before lookup; the result is null
        // when no page was shown.
        shadowOf(getMainLooper()).idle();
        return (DialogFragment) game.getFragmentManager().findFragmentByTag("");
    }

    private void init() {
        FYPrivacy.getInstance().bridgeDoInit(INIT, (method, result) -> events.add(method + " " + result));
    }

    private int lastStatus() throws Exception {
        // Splits only at the first space, so a result containing spaces stays whole, and reads
        // status from the latest event.
        return new JSONObject(events.get(events.size() - 1).split(" ", 2)[1]).getInt("status");
    }

    @Test
    public void firstStartShowsTheConsentPageAndAgreeingReports() throws Exception {
        init();
        DialogFragment page = page();
        assertTrue(page instanceof FYPRAuthPrivatePage);
        TextView content = page.getView().findViewById(FYResUtils.getId("fypr_content"));
        assertEquals("请阅读并同意《用户协议》、《隐私条款》后开始游戏。", content.getText().toString());
        assertEquals("存储: 保存游戏数据", ((TextView) page.getView().findViewById(FYResUtils.getId("fypr_permissions"))).getText().toString());
        page.getView().findViewById(FYResUtils.getId("fypr_agree")).performClick();
        assertTrue(events.get(0).startsWith("FYPRAuthCallback "));
        assertEquals(1, lastStatus());
        // Agreeing stores 1 under the consent key built from the app id 1001.
        assertEquals("1", new FYStorageUtils().getString("FYPR_PRIVATE_USER_DATA1001"));
    }

    @Test
    public void refusingReportsTheRefusal() throws Exception {
        init();
        page().getView().findViewById(FYResUtils.getId("fypr_refuse")).performClick();
        assertEquals(0, lastStatus());
    }

    @Test
    public void aConsentPageThatCannotShowReportsNoConsent() throws Exception {
        // the top activity has saved its state, so the page cannot be committed
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().pause().stop().saveInstanceState(new Bundle());
        // The consent page cannot show here, and init must still report, with status 0.
        init();
        assertEquals(0, lastStatus());
    }

    @Test
    public void secondStartReportsAgreedWithoutAPage() throws Exception {
        // Consent stored beforehand, as from an earlier start.
        new FYStorageUtils().setString("FYPR_PRIVATE_USER_DATA1001", "1");
        init();
        assertNull(page());
        assertEquals(1, lastStatus());
    }

    @Test
    public void newVersionToApplyShowsThePageAgain() throws Exception {
        FYStorageUtils storage = new FYStorageUtils();
        storage.setString("FYPR_PRIVATE_USER_DATA1001", "1");
        // Agreed at version 1 while the extra config names version 2 with apply set, so the page
        // must show again; agreeing then stores version 2.
        storage.setString("FYPR_PRIVATE_USER_DATAagreeVersion1001", "1");
        FYCoreConfigManager.getInstance().setGameExtraJson("{\"privacy_version\":\"2\",\"privacy_is_apply\":\"1\"}");
        FYCoreConfigManager.getInstance().init();
        init();
        assertTrue(page() instanceof FYPRAuthPrivatePage);
        page().getView().findViewById(FYResUtils.getId("fypr_agree")).performClick();
        assertEquals("2", storage.getString("FYPR_PRIVATE_USER_DATAagreeVersion1001"));
    }

    @Test
    public void channelPrivacySkipsThePage() throws Exception {
        // With channel privacy set in the extra config, the page is skipped and agreement is
        // reported at once.
        FYCoreConfigManager.getInstance().setGameExtraJson("{\"use_channel_privacy\":\"1\"}");
        FYCoreConfigManager.getInstance().init();
        init();
        assertNull(page());
        assertEquals(1, lastStatus());
    }

    @Test
    public void checkAuthShowsTheAgreementsAndALinkOpensTheWebPage() {
        // Makes Robolectric refuse to start activities missing from the manifest, so the web page
        // launch below also checks that the web activity is declared.
        shadowOf(app).checkActivities(true);
        init();
        // The consent page is dismissed so the checkAuth page is the one found by the empty tag.
        page().dismissAllowingStateLoss();
        FYPrivacy.getInstance().bridgeCallFunc("checkAuth", "");
        DialogFragment page = page();
        assertTrue(page instanceof FYPRCheckAuthPage);
        TextView content = page.getView().findViewById(FYResUtils.getId("fypr_content"));
        ClickableSpan[] links = ((Spannable) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        // One link for each non-empty agreement title.
        assertEquals(2, links.length);
        // The second link opens the web activity with a url whose type is 2.
        links[1].onClick(content);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(FYWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://privacy.vendor.example/protocol?type=2", next.getStringExtra("url"));
    }

    @Test
    public void registVersionReachesTheDebuggerAndBadJsonIsRefused() {
        // Only the first call registers: bad JSON is refused and start does not register a
        // version.
        FYPrivacy.getInstance().bridgeCallFunc("registVersion", "{\"version\":\"1.2\",\"language\":\"C#\"}");
        FYPrivacy.getInstance().bridgeCallFunc("registVersion", "not json");
        FYPrivacy.getInstance().bridgeCallFunc("start", "{}");
        assertEquals(1, FYDebugger.getInstance().getVersionList().size());
        // The module is recorded as privacy even though the JSON gave none.
        assertEquals("privacy", FYDebugger.getInstance().getVersionList().get(0).getModule());
        assertEquals("1.2", FYDebugger.getInstance().getVersionList().get(0).getVerSion());
    }
}
