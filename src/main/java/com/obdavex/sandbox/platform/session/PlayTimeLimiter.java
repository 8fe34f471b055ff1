/*
 * Tracks how long a user whose certificate value is "-1" has played, and ends the session once the
 * allowed time or the allowed time window runs out. checkPlayable reads the server time and the
 * configured trial time. It rejects play outside the window or once playedSeconds reaches the
 * limit; otherwise it starts a 10-second FYTimer and tells the listener the remaining time. Each
 * tick adds 10 seconds, saves the total per user id and rechecks, exiting the session on false.
 * The timer and the counters live on one lazily created instance.
 */
package com.obdavex.sandbox.platform.session;

import com.obdavex.sandbox.platform.account.FYSPAccountManager;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPRealnameCallbackInfo;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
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

// 防沉迷/游玩时间计时器
public final class PlayTimeLimiter {
    private static PlayTimeLimiter instance;
    public int playedSeconds = 0;
    /**
     * Starts at 30 so the first checkPlayable call reports. After that, logReport fires again only
     * when 30 further calls have brought it back to 30.
     */
    private int reportCounter;
    public FYStorageUtils storage;
    private FYTimer timer;
    private int tickCount;
    private FYTimer.FYTimerListener tickTimerListener = new FYTimer.FYTimerListener() {
        // 计时器一次跳动的回调函数
        @Override
        public final void onTick() {
            // 参数检查
            if (FYStringUtils.isEmpty(FYSPLoginUserInfo.getInstence().getUserId())) {
                return;
            }
            // 是否已实名
            if (!"-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate())) {
                return;
            }
            // 当前计时器是否处于关闭或者禁用状态
            if (PlayTimeLimiter.this.stopped) {
                return;
            }
            if (PlayTimeLimiter.this.disabled) {
                return;
            }
            // 时长叠加
            PlayTimeLimiter playTime = PlayTimeLimiter.this;
            // Matches the 10-second timer interval, so played time grows in whole ticks.
            playTime.playedSeconds += 10;
            // 写缓存（用于保存计时的历史数据）
            PlayTimeLimiter.this.storage.setMapItem("FYSP3_RealManagerTime", FYSPLoginUserInfo.getInstence().getUserId(), String.valueOf(PlayTimeLimiter.this.playedSeconds));
            // 判定如果不可玩，执行退出处理
            if (!PlayTimeLimiter.this.checkPlayable()) {
                FYSPAccountManager.exitGame();
            }
        }

        @Override
        public final void onFinish() {
        }
    };
    /**
     * When true, onTick returns before counting.
     */
    public boolean stopped;

    boolean disabled;

    private PlayTimeLimiter() {
        this.stopped = false;
        this.disabled = false;
        this.playedSeconds = 0;
        this.storage = new FYStorageUtils();
        this.tickCount = 0;
        this.reportCounter = 30;
    }

    // 判定是否可玩，不可玩的判定条件：时间越界，可玩时长不足；
    public final boolean checkPlayable() {
        long min;
        long endTime;
        // Server time is treated as seconds: it is multiplied by 1000 for Date and compared
        // directly with the gameSection bounds.
        long startTime = Long.valueOf(FYServerConfigManager.getInstance().getServerTime()).longValue();
        this.reportCounter++;
        Date date = new Date(startTime * 1000);
        // "H" gives the 0-23 hour in the default time zone. For example, 21:59 yields 21 and
        // passes, while 22:00 yields 22 and is rejected.
        int hour = Integer.valueOf(new SimpleDateFormat("H", Locale.getDefault()).format(date)).intValue();
        int totalTime = Integer.valueOf(FYSPInitServerConfig.getInstance().getTrialTime()).intValue();
        // 检查当前时间是否在可玩时间段内
        JSONArray gameSection = FYSPInitServerConfig.getInstance().getGameSection();
        // With fewer than two entries, the fixed 8:00 to 21:59 window applies and min and endTime
        // stay 0 for logging. With two or more, entries 0 and 1 are inclusive server-time bounds
        // and the hour is not checked.
        if (gameSection == null || gameSection.length() <= 1) {
            if (hour < 8 || hour >= 22) {
                FYSPRealnameCallbackInfo callbackInfo = new FYSPRealnameCallbackInfo();
                callbackInfo.setStatus(310403);
                callbackInfo.setRemainTime("0");
                callbackInfo.setTotalTime(String.valueOf(totalTime));
                callbackInfo.setBirthday("");
                callbackInfo.setAge("");
                FYSPListenerHolder.getInstence().getListener().realnameCallback(callbackInfo);
                // Rejection stops the timer; ticks resume only when a later checkPlayable call
                // recreates it.
                stopTimer();
                if (this.playedSeconds >= totalTime) {
                    logReport("134," + startTime + ",0,0," + "," + this.playedSeconds + "," + totalTime);
                } else {
                    logReport("135," + startTime + ",0,0," + "," + this.playedSeconds + "," + totalTime);
                }
                return false;
            }
            min = 0;
            endTime = 0;
        } else {
            min = gameSection.optLong(0);
            endTime = gameSection.optLong(1);
            if (startTime < min || startTime > endTime) {
                FYSPRealnameCallbackInfo callbackInfo2 = new FYSPRealnameCallbackInfo();
                callbackInfo2.setStatus(310403);
                callbackInfo2.setRemainTime("0");
                callbackInfo2.setTotalTime(String.valueOf(totalTime));
                callbackInfo2.setBirthday("");
                callbackInfo2.setAge("");
                FYSPListenerHolder.getInstence().getListener().realnameCallback(callbackInfo2);
                stopTimer();
                if (this.playedSeconds >= totalTime) {
                    logReport("034," + startTime + "," + min + "," + endTime + "," + "," + this.playedSeconds + "," + totalTime);
                } else {
                    logReport("035," + startTime + "," + min + "," + endTime + "," + this.playedSeconds + "," + totalTime);
                }
                return false;
            }
        }
        // 叠加的可玩时长是否够用，如果不够，直接触发关闭
        FYLog.d(this.playedSeconds + FYSPLoginUserInfo.getInstence().getUserId());
        // Example: totalTime 3600 and playedSeconds 3590. A tick raises it to 3600, this test
        // reports remaining time 0 and returns false, and onTick then exits the session.
        if (this.playedSeconds >= totalTime) {
            FYSPRealnameCallbackInfo callbackInfo3 = new FYSPRealnameCallbackInfo();
            callbackInfo3.setStatus(310403);
            callbackInfo3.setRemainTime("0");
            callbackInfo3.setTotalTime(String.valueOf(totalTime));
            callbackInfo3.setBirthday("");
            callbackInfo3.setAge("");
            FYSPListenerHolder.getInstence().getListener().realnameCallback(callbackInfo3);
            logReport("24," + startTime + "," + min + "," + endTime + "," + "," + this.playedSeconds + "," + totalTime);
            stopTimer();
            return false;
        }
        // 启动计时器
        if (this.timer == null) {
            this.timer = new FYTimer();
            this.timer.setIntervalSecond(10);
            this.timer.setListener(this.tickTimerListener);
            this.timer.start();
        }
        // 回调
        FYSPRealnameCallbackInfo callbackInfo4 = new FYSPRealnameCallbackInfo();
        callbackInfo4.setStatus(310403);
        // Remaining time is totalTime minus playedSeconds, e.g. 3600 - 1200 = 2400.
        callbackInfo4.setRemainTime(String.valueOf(totalTime - this.playedSeconds));
        callbackInfo4.setTotalTime(String.valueOf(totalTime));
        callbackInfo4.setBirthday("");
        FYLog.d("母包userId:" + FYSPLoginUserInfo.getInstence().getUserId() + "母包可玩remainTime:" + (totalTime - this.playedSeconds) + "母包总可玩总时间totalTime:" + totalTime);
        FYSPListenerHolder.getInstence().getListener().realnameCallback(callbackInfo4);
        logReport("25," + startTime + "," + min + "," + endTime + "," + this.playedSeconds + "," + totalTime);
        return true;
    }

    public static PlayTimeLimiter getInstance() {
        if (instance == null) {
            instance = new PlayTimeLimiter();
        }
        return instance;
    }

    /**
     * Stops and drops the timer; it does nothing when none is running, so repeated calls have no
     * further effect.
     */
    public final void stopTimer() {
        if (this.timer != null) {
            this.timer.stop();
            this.timer = null;
        }
    }

    /**
     * Each checkPlayable call bumps the counter once and each of its return paths calls this once.
     * A trace therefore goes out on the first check and then once per 30 checks, which is every
     * 300 seconds at the 10-second tick.
     */
    private void logReport(String extraMessage) {
        if (this.reportCounter >= 30) {
            this.reportCounter = 0;
        } else {
            return;
        }
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setLevel("1");
        traceInfo.setId("13010");
        traceInfo.setDesc("timer_active");
        Map<String, String> map = new HashMap<>();
        map.put("code", "0");
        map.put("extraMessage", String.valueOf(extraMessage));
        map.put("message", "母包通行证计时器");
        traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
        traceInfo.setProjectVersion("3.3.29");
        traceInfo.setProject("sandbox");
        FYLogTrace.getInstance().report(traceInfo);
    }
}
