/*
 * Checks the reporting modules against the test backend: game reports with their online heartbeat,
 * ad reports, and the service module's key. Reports leave through queues driven by the main
 * looper's clock, so wait moves that clock one simulated second at a time, with a short real sleep
 * for the network threads, until the backend has enough requests. reportsAt holds the requests the
 * backend accepted, receivedAt all that arrived, and the retry test relies on that difference.
 */
package com.brivania.report;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.brivania.adreport.FYADReport;
import com.brivania.gamereport2.FYGameReport2;
import com.brivania.service.FYService;
import com.brivania.service.model.FYSModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import backend.BackendServer;
import support.AppTestBase;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportsTest extends AppTestBase {

    /** Runs the clock on until the list holds n requests (the queues send every 10 s). */
    private static List<Map<String, String>> wait(Supplier<List<Map<String, String>>> list, int n) throws Exception {
        // At most 100 steps, so 100 simulated seconds; the real sleep lets background sends reach
        // the backend between steps.
        for (int i = 0; i < 100 && list.get().size() < n; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(10);
        }
        // If the loop stopped at its step limit, this await still has to see the count reached.
        await(() -> list.get().size() >= n);
        return list.get();
    }

    /** Waits for n reports that the backend accepted at the path. */
    private List<Map<String, String>> received(String path, int n) throws Exception {
        return wait(() -> backend.reportsAt(path), n);
    }

    /**
     * Event ids in arrival order, separated by spaces.
     */
    private static String events(List<Map<String, String>> list) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, String> m : list) {
            sb.append(m.get("event_id")).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void gameReportEventsArriveSignedAndTheHeartbeatPausesOnStop() throws Exception {
        // Marks the active network as Wi-Fi, so the reports are built while Wi-Fi is the
        // connection.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        FYGameReport2 report = FYGameReport2.getInstance();
        report.bridgeCallFunc("start", "{\"gameVersion\":\"1.2\"}");
        report.bridgeCallFunc("accountLogin", "{\"openId\":\"o1\"}");
        report.bridgeCallFunc("enterGame", "{\"serverId\":\"s1\",\"playerId\":\"p1\",\"playerLevel\":\"3\"}");
        report.bridgeCallFunc("pay", "{\"orderId\":\"G1\",\"amount\":\"600\"}");
        report.bridgeCallFunc("event", "{\"eventId\":\"9001\",\"params\":{\"stage\":\"2\"}}");
        List<Map<String, String>> sent = received("/report/gs", 5);
        // Login, enter game, pay and the custom event arrive in call order, and start's 101
        // arrives last.
        assertEquals("102 103 105 9001 101", events(sent));
        // The pay report carries its order id and also the player id from the earlier enterGame.
        Map<String, String> pay = sent.get(2);
        assertEquals("G1", pay.get("order_id"));
        assertEquals("p1", pay.get("player_id"));
        // The backend recomputes the signature over the received fields with the app key, and it
        // must match the sent one.
        assertEquals(BackendServer.sign(pay, APP_KEY), pay.get("sign"));
        // The game version given at start is carried on the start report.
        assertEquals("1.2", sent.get(4).get("game_version"));
        // The first heartbeat at /report/gm has seq 1.
        assertEquals("1", received("/report/gm", 1).get(0).get("seq"));
        report.onStop();
        // Two heartbeat intervals of simulated time and a real pause after onStop must bring no
        // new heartbeat.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(FYGameReport2.ONLINE_INTERVAL_SECONDS * 2));
        Thread.sleep(300);
        assertEquals(1, backend.receivedAt("/report/gm").size());
        report.onStart();
        // After onStart heartbeats resume with seq 2, so the counter keeps going across the pause.
        assertEquals("2", received("/report/gm", 2).get(1).get("seq"));
    }

    @Test
    public void failedReportIsRetried() throws Exception {
        // With the path down, the request arrives but is not accepted.
        backend.down.add("/report/gs");
        FYGameReport2.getInstance().bridgeCallFunc("accountLogin", "{\"openId\":\"o1\"}");
        wait(() -> backend.receivedAt("/report/gs"), 1);
        assertEquals(0, backend.reportsAt("/report/gs").size());
        backend.down.clear();
        // Once the path is back, the same login report is accepted, just once.
        assertEquals("102", events(received("/report/gs", 1)));
    }

    @Test
    public void adReportsOnceEachAndEventsCarryTheirId() throws Exception {
        FYADReport ads = FYADReport.getInstance();
        // firstLaunch and activity are each called twice and register twice for o1, but each
        // reports once; a new openId reports again, giving two 303s.
        ads.bridgeCallFunc("firstLaunch", "{}");
        ads.bridgeCallFunc("firstLaunch", "{}");
        ads.bridgeCallFunc("activity", "{}");
        ads.bridgeCallFunc("activity", "{}");
        ads.bridgeCallFunc("register", "{\"openId\":\"o1\"}");
        ads.bridgeCallFunc("register", "{\"openId\":\"o1\"}");
        ads.bridgeCallFunc("register", "{\"openId\":\"o2\"}");
        ads.bridgeCallFunc("event", "{\"eventId\":\"777\",\"params\":{\"level\":\"5\"}}");
        ads.bridgeCallFunc("pay", "{\"orderId\":\"G1\",\"amount\":\"600\",\"sandbox\":\"1\"}");
        List<Map<String, String>> sent = received("/adreport", 6);
        // The extra real and simulated time lets any duplicate arrive before the final list is
        // checked.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("301 777 304 303 303 302", events(backend.reportsAt("/adreport")));
        Map<String, String> event = sent.get(1);
        assertEquals("5", event.get("level"));
        long late = Long.parseLong(event.get("timestamp")) - Long.parseLong(event.get("event_time"));
        // event_time is within one second of the send timestamp.
        assertTrue("event_time is when it was reported: " + late, late >= 0 && late <= 1);
        assertEquals(BackendServer.sign(event, APP_KEY), event.get("sign"));
        // The third report is the pay report, and it passes on the sandbox flag.
        assertEquals("1", sent.get(2).get("sandbox"));
    }

    @Test
    public void serviceInitKeepsTheAppKey() {
        // The service keeps the appKey from its init JSON in its model.
        FYService.getInstance().bridgeCallFunc("init", "{\"appId\":\"1001\",\"appKey\":\"svc-key\",\"channelId\":\"1\"}");
        assertEquals("svc-key", FYSModel.getInstance().getAppKey());
    }
}
