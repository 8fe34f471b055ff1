/*
 * Counts play time for the logged-in user and decides whether play may go on. isPlayAllowed first
 * checks server time against a configured window, or else against the hours 8 up to but not
 * including 22, then compares the saved seconds with the trial time. Every outcome is sent to the
 * realname listener, and a denial stops the timer. When play is allowed and no timer runs, it
 * starts a 10-second FYTimer whose onTick adds 10 seconds, saves the total under the user id and
 * reruns the check, exiting the game on denial. loadPlayedSeconds restores the saved total for
 * whichever user id is set when it runs.
 */
package com.obdavex.sandbox.platform.realname;

import com.obdavex.sandbox.platform.account.FYSPAccountManager;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.page.FYSPRealNameTip;
import com.obdavex.sandbox.platform.task.FYSPTaskManager;
import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlayTimeManager {
    private static PlayTimeManager instance;
    /**
     * Seconds played by the current user, grown in steps of 10 by onTick and compared with the
     * trial time in isPlayAllowed.
     */
    public int playedSeconds = 0;
    private FYTimer timer;
    private int pendingCount = 0;
    /**
     * Set from outside this class; while true, ticks add no time, though the timer keeps running.
     */
    public boolean paused = false;
    /**
     * Like paused, it only suppresses counting in onTick; isPlayAllowed does not read it.
     */
    boolean realNameBlocked = false;
    public FYStorageUtils storage = new FYStorageUtils();
    /**
     * Starts at 30 so the first check reports at once. isPlayAllowed adds 1 on every call and
     * reportLog resets it to 0, so after that first report the next one comes on the 30th later
     * check. With 10-second ticks, that is about every 300 seconds of ticking.
     */
    private int reportCounter = 30;

    private FYTimer.FYTimerListener timerListener = new FYTimer.FYTimerListener() {
        // A timer that logout stopped through FYSPTaskManager is made anew by the next check.
        @Override
        public final void onFinish() {
            timer = null;
        }

        @Override
        public final void onTick() {

            // Without a user id there is no storage key, so the tick counts nothing.
            if (FYStringUtils.isEmpty(FYSPLoginUserInfo.getInstence().getUserId())) {
                return ;
            }

            // Time is only counted while the certificate flag equals "-1"; any other value, null
            // included, skips the tick. RealNameManager sets it to "0" on success, which ends
            // counting.
            if(!"-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate())) {
                return ;
            }

            if (paused) return ;

            if (realNameBlocked) return ;

            // Six counted ticks add 60 seconds. The total is saved as a string keyed by user id in
            // the same map that loadPlayedSeconds reads.
            playedSeconds += 10;
            storage.setMapItem("FYSP3_RealManagerTime",
                    FYSPLoginUserInfo.getInstence().getUserId(), String.valueOf(playedSeconds));

            // The total is saved before the check, so it is stored even when this tick ends the
            // game.
            if (!PlayTimeManager.this.isPlayAllowed()) {
                FYSPAccountManager.exitGame();
            }
        }
    };

    private PlayTimeManager() {
        playedSeconds = 0;
        pendingCount = 0;
    }

    /**
     * Callers pass a comma-joined string that starts with a code particular to the denial or
     * allowed path, followed by server time, window bounds, played seconds and the trial time.
     * String.valueOf turns a null argument into "null".
     */
    private void reportLog(String extraLog) {
        if (reportCounter >= 30) { // report at most once every 30 checks
            reportCounter = 0;
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setLevel("1");
            traceInfo.setId("13010");
            traceInfo.setDesc("timer_active");
            Map<String, String> extraMap = new HashMap<>();
            extraMap.put("code", "0");
            extraMap.put("extraMessage", String.valueOf(extraLog));
            extraMap.put("message", "母包通行证计时器");
            JSONObject extra = new JSONObject(extraMap);
            traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(extra));
            traceInfo.setProjectVersion("3.3.29");
            traceInfo.setProject("sandbox");
            FYLogTrace.getInstance().report(traceInfo);
        }
    }

    /**
     * Returns false on the first failing rule: first the window, then the trial time. Each denial
     * sends status 310403 with remaining time "0" and stops the timer; on the allowed path it also
     * sends the remaining seconds.
     */
    public final boolean isPlayAllowed() {
        long serverTime = Long.valueOf(FYServerConfigManager.getInstance().getServerTime());
        // The counter is raised before any early return, so every call counts toward the reporting
        // interval.
        reportCounter++;
        // Server time is in seconds, so it is scaled to milliseconds. The hour comes from the
        // device's default time zone as 0 to 23.
        Date date = new Date(serverTime * 1000);
        int hour = Integer.valueOf(new SimpleDateFormat("H", Locale.getDefault()).format(date));
        // Trial time is a count of seconds, compared directly with playedSeconds.
        int maxTime = Integer.valueOf(FYSPInitServerConfig.getInstance().getTrialTime());
        long startTime = 0;
        long endTime = 0;
        JSONArray time = FYSPInitServerConfig.getInstance().getGameSection();
        // With two or more entries, only the first two are used, as inclusive server-time bounds;
        // optLong yields 0 for a missing or non-numeric entry. Example: with start 1000 and end
        // 2000, a server time of 2000 passes and 2001 is denied.
        if (time != null && time.length() > 1) {
            startTime = time.optLong(0);
            endTime = time.optLong(1);
            if(serverTime < startTime || serverTime > endTime) {
                FYSPRealnameCallbackInfo info = new FYSPRealnameCallbackInfo();
                info.setStatus(310403);
                info.setRemainTime("0");
                info.setTotalTime(String.valueOf(maxTime));
                info.setBirthday("");
                info.setAge("");
                FYSPListenerHolder.getInstence().getListener().realnameCallback(info);
                stopTimer();
                if(playedSeconds >= maxTime) {
                    reportLog("034," + serverTime + "," + startTime + "," + endTime + "," + "," + playedSeconds + "," + maxTime);
                } else {
                    reportLog("035," + serverTime + "," + startTime + "," + endTime + "," + playedSeconds + "," + maxTime);
                }
                return false;
            }
            
        } else {
            // The hour rule applies only when no usable window is configured: hour 21 passes,
            // while 22 or 7 is denied.
            if (hour < 8 || hour >= 22) {
                FYSPRealnameCallbackInfo info = new FYSPRealnameCallbackInfo();
                info.setStatus(310403);
                info.setRemainTime("0");
                info.setTotalTime(String.valueOf(maxTime));
                info.setBirthday("");
                info.setAge("");
                FYSPListenerHolder.getInstence().getListener().realnameCallback(info);
                stopTimer();
                if(playedSeconds >= maxTime) {
                    reportLog("134," + serverTime + ",0,0,," + playedSeconds + "," + maxTime);
                } else {
                    reportLog("135," + serverTime + ",0,0,," + playedSeconds + "," + maxTime);
                }
                return false;
            }
        }


        FYLog.d(playedSeconds + FYSPLoginUserInfo.getInstence().getUserId());
        // Example: with a trial time of 3600, a playedSeconds value of 3600 is already denied.
        if (playedSeconds >= maxTime) {
            FYSPRealnameCallbackInfo info = new FYSPRealnameCallbackInfo();
            info.setStatus(310403);
            info.setRemainTime("0");
            info.setTotalTime(String.valueOf(maxTime));
            info.setBirthday("");
            info.setAge("");
            FYSPListenerHolder.getInstence().getListener().realnameCallback(info);
            reportLog("24," + serverTime + "," + startTime + "," + endTime + ",," + playedSeconds + "," + maxTime);
            stopTimer();
            return false;
        }
        // Only one timer runs at a time. The same instance is stored in FYSPTaskManager so it can
        // be stopped there.
        if (timer == null) {
            timer = new FYTimer();
            timer.setIntervalSecond(10);
            timer.setListener(this.timerListener);
            timer.start();
            FYSPTaskManager.getInstance().timer = timer;
        }

        FYSPRealnameCallbackInfo info = new FYSPRealnameCallbackInfo();
        info.setStatus(310403);
        // Example: a trial time of 3600 with 1200 seconds played reports 2400 seconds remaining.
        info.setRemainTime(String.valueOf(maxTime-playedSeconds));
        info.setTotalTime(String.valueOf(maxTime));
        info.setBirthday("");
        FYLog.d("母包userId:"+FYSPLoginUserInfo.getInstence().getUserId()+"母包可玩remainTime:"+(maxTime-playedSeconds)+"母包总可玩总时间totalTime:"+maxTime);

        FYSPListenerHolder.getInstence().getListener().realnameCallback(info);
        reportLog("25," + serverTime + "," + startTime + "," + endTime + "," + playedSeconds + "," + maxTime);
        return true;
    }

    public static PlayTimeManager getInstance() {
        if (instance == null) {
            instance = new PlayTimeManager();
        }
        return instance;
    }

    /**
     * Clearing the reference lets the next allowed check start a fresh timer.
     */
    public final void stopTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    /**
     * Reads back the played seconds stored for the logged-in user (0 when none).
     */
    public final void loadPlayedSeconds() {
        String stored = storage.getMapItem("FYSP3_RealManagerTime", FYSPLoginUserInfo.getInstence().getUserId());
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        playedSeconds = FYStringUtils.isEmpty(stored) ? 0 : Integer.parseInt(stored);
    }

    /**
     * Tells the guest that play time is over; both buttons return to login when allow3rd is set,
     * else end the game.
     */
    public final void showRealNameTip(boolean allow3rd) {
        FYSPRealNameTip tip = new FYSPRealNameTip();
        tip.setOnTipClickListener(new RealNameTipListener(allow3rd));
        // The tip is shown on the current top activity's fragment manager under an empty tag.
        tip.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
    }
}
