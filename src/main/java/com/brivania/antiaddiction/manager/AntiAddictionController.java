/*
 * Runs the anti-addiction check on a fixed timer tick and tells the game's listener when a
 * restricted user must stop playing. A single shared instance owns an FYTimer whose listener, on
 * each tick, only records a report while no user is set or the app is in the background, and
 * otherwise calls checkPlayable. Allowed ticks add tickSeconds to the user's play time. Blocked
 * ticks fire notifyTimeout once, and an allowed tick clears the user's callback flag so a later
 * block notifies again. checkPlayable takes its limits from the debug cache when its health switch
 * is on, and from the server config otherwise. Every decision goes through reportTimerActive,
 * which sends one trace per 30 calls.
 */
package com.brivania.antiaddiction.manager;

import com.brivania.antiaddiction.listener.FYAntiAddictionListenerHolder;
import com.brivania.antiaddiction.model.FYANResponse;
import com.brivania.antiaddiction.model.FYANUser;
import com.brivania.core.manager.FYServerConfigManager;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYTimeUtils;
import com.brivania.core.utils.FYTimer;
import com.brivania.debuger.FYDebugger;
import com.brivania.debuger.localdata.FYDCacheService;
import com.brivania.debuger.model.FYDebuggerInfo;
import com.brivania.debuger.model.FYDebuggerLogInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * tickSeconds is read once by the constructor for the timer interval but read again on every tick
 * for the play-time increment, so changing it after the instance exists makes the two differ.
 * checkPlayable returns one of the three status codes, and onTick handles both non-allowed codes
 * the same way.
 */
public final class AntiAddictionController {
    
    //tick间隔时间
    //Tick interval time
    public static int tickSeconds = 10;
    
    //状态--可以继续游戏
    //Status - can continue the game
    public static int statusAllowed = 1;
    
    //状态--达到游戏时长限制
    //Status - game duration limit reached
    public static int statusLimitReached = 2;
    
    //状态--不在可玩时间段
    //Status - not in play time
    public static int statusOutsideTimeWindow = 3;
    
    //计时器
    //Timer
    public FYTimer timer;
    
    //当前用户的防沉迷信息
    //Current user anti info
    public FYANUser user;
    
    //是否后台
    //Whether is background
    public boolean inBackground;
    
    //上报计数，每30次上报一次
    //Report counter, reports once every 30 calls
    private int reportCounter;
    private static AntiAddictionController instance = null;
    
    public static AntiAddictionController getInstance() {
        // The first call creates the controller, and later calls return that same object.
        if (instance == null) {
            instance = new AntiAddictionController();
        }
        return instance;
    }
    
    private AntiAddictionController() {
        super();
        this.timer = new FYTimer();
        this.timer.setIntervalSecond(tickSeconds);
        // tickListener is already set at this point because the instance initializer block runs
        // before this constructor body.
        this.timer.setListener(this.tickListener);
        // Starting with an empty placeholder user lets onTick and checkPlayable read the user
        // without null checks before setUser is called.
        this.user = FYANUser.createEmptyUser();
        this.inBackground = false;
        // Starting at 30 makes the first reportTimerActive call count to 31, which is at least 30,
        // so that call sends a trace at once and resets the counter to 0.
        this.reportCounter = 30;
    }
    
    
    
    private FYTimer.FYTimerListener tickListener;
    
    {
        this.tickListener = new FYTimer.FYTimerListener() {
            @Override
            public final void onTick() {
                // Neither the empty-user branch nor the background branch adds to play time, so
                // only foreground ticks with a real user count.
                if (user.isIsEmptyUser()) {
                    FYLog.d("防沉迷SDK>>当前没有用户");
                    reportTimerActive("10");
                }
                else {
                    if (inBackground) {
                        FYLog.d("防沉迷SDK>>置于后台");
                        reportTimerActive("6");
                    }
                    else {
                        int status = checkPlayable();
                        if (status == statusOutsideTimeWindow) {
                            // The user's timeout flag limits notifyTimeout to the first blocked
                            // tick, and later blocked ticks stay silent until an allowed tick
                            // resets the flag.
                            if (!user.isIsTimeoutCallback()) {
                                notifyTimeout();
                                user.setIsTimeoutCallback(true);
                            }
                        }
                        else if (status == statusLimitReached) {
                            if (!user.isIsTimeoutCallback()) {
                                notifyTimeout();
                                user.setIsTimeoutCallback(true);
                            }
                        }
                        else {
                            int playTime = user.getPlayTime();
                            // Play time grows by tickSeconds on each allowed tick. For example,
                            // 360 allowed ticks at 10 seconds give 3600.
                            user.updatePlayTime(playTime + tickSeconds);
                            user.setIsTimeoutCallback(false);
                        }
                    }
                }
            }
            @Override
            public final void onFinish() {
            }
        };
    }
    
    /**
     * The checks run in a fixed order and the first match returns. Each return first calls
     * reportTimerActive with its own extra tag, so every call to this method advances the report
     * counter at least once.
     */
    public final int checkPlayable() {
        FYLog.d("防沉迷SDK>>判断是否可玩");
        // The debug path skips the server on/off switch and the time window, and applies only the
        // cached duration limit.
        if (FYDCacheService.getInstance().isOpenHealth()) {
            //测试开关开启
            //Test switch is on
            FYLog.d("防沉迷SDK>>调试开关开启");
            this.reportTimerActive("11");
            if (this.user.isIsEmptyUser()) {
                FYLog.d("防沉迷SDK>>当前没有用户>>可玩");
                this.reportTimerActive("10");
                return statusAllowed;
            }
            if (this.user.isWhiteList()) {
                FYLog.d("防沉迷SDK>>在白名单内>>可玩");
                this.reportTimerActive("3");
                return statusAllowed;
            }
            if (this.user.isAdult()) {
                FYLog.d("防沉迷SDK>>成年人>>可玩");
                this.reportTimerActive("2");
                return statusAllowed;
            }
            int gameDuration = Integer.valueOf(FYDCacheService.getInstance().getHealthModuleInfo().getDuration()).intValue();
            FYLog.d("防沉迷SDK>>debug可玩时间:" + gameDuration + ">>已玩时间:" + user.getPlayTime());
            // The limit is reached when play time equals the duration, not only when it exceeds
            // it. For example, with a duration of 3600 and a play time of 3600, this returns
            // statusLimitReached.
            if (user.getPlayTime() >= gameDuration) {
                FYLog.d("防沉迷SDK>>已玩时间超出debug可玩时间");
                this.reportTimerActive("8");
                return statusLimitReached;
            }
            FYLog.d("防沉迷SDK>>可玩");
            this.reportTimerActive("7");
            return statusAllowed;
        }
        else {
            //测试开关未开启
            //Test switch is off
            if (!FYANServerConfigManager.getInstance().isAntiAddiction()) {
                FYLog.d("防沉迷SDK>>开关没开>>可玩");
                this.reportTimerActive("0");
                return statusAllowed;
            }
            
            if (this.user.isIsEmptyUser()) {
                FYLog.d("防沉迷SDK>>当前没有用户>>可玩");
                this.reportTimerActive("10");
                return statusAllowed;
            }
            
            if (this.user.isWhiteList()) {
                FYLog.d("防沉迷SDK>>在白名单内>>可玩");
                this.reportTimerActive("3");
                return statusAllowed;
            }

            if (this.user.isAdult()) {
                FYLog.d("防沉迷SDK>>成年人>>可玩");
                this.reportTimerActive("2");
                return statusAllowed;
            }

            long min = FYANServerConfigManager.getInstance().getMinTime();
            long max = FYANServerConfigManager.getInstance().getMaxTime();
            long currentTime = Long.valueOf(FYServerConfigManager.getInstance().getServerTime()).longValue();

            FYLog.d("防沉迷SDK>>可玩时间段:" + min + "~" + max + ">>当前时间:" + currentTime);
            
            // Both ends of the window are inclusive, so a current time equal to min or to max
            // still passes.
            if (currentTime < min || currentTime > max) {
                FYLog.d("防沉迷SDK>>没在可玩时间段内");
                this.reportTimerActive("4");
                return statusOutsideTimeWindow;
            }

            //判断游戏时长
            //Judge game time
            int dur = FYANServerConfigManager.getInstance().getGameDuration();
            FYLog.d("防沉迷SDK>>可玩时间:" + dur + ">>已玩时间:" + user.getPlayTime());
            // For example, with dur 5400 and a play time of 5390, the user is still allowed, and
            // the next allowed tick brings the play time to 5400 so the following check returns
            // statusLimitReached.
            if (user.getPlayTime() >= dur) {
                FYLog.d("防沉迷SDK>>已玩时间超出可玩时间");
                this.reportTimerActive("5");
                return statusLimitReached;
            }

            FYLog.d("防沉迷SDK>>可玩");
            this.reportTimerActive("7");
            return statusAllowed;
        }
    }
    
    //通知超时回调
    //Notify the timeout callback
    public final void notifyTimeout() {
        
        FYANResponse res = new FYANResponse();
        
        String total_time = "0";
        String remain_time = "0";
        
        // Both limits are reported as "0" unless the server switch is on and the user is a real,
        // non-adult user outside the whitelist.
        if (FYANServerConfigManager.getInstance().isAntiAddiction() && !this.user.isIsEmptyUser() && !this.user.isAdult() && !this.user.isWhiteList()) {
            total_time = String.valueOf(FYANServerConfigManager.getInstance().getGameDuration());
        }
        else {
            total_time = "0";//不限制时间
                             //No time limit
        }
        
        if (FYANServerConfigManager.getInstance().isAntiAddiction() && !this.user.isIsEmptyUser() && !this.user.isAdult() && !this.user.isWhiteList()) {
            // Negative remainders are clamped. For example, a duration of 5400 and a play time of
            // 5410 give -10, which is sent as "0".
            int remain = FYANServerConfigManager.getInstance().getGameDuration() - this.user.getPlayTime();
            remain_time = String.valueOf((remain < 0) ? 0 : remain);
        }
        else {
            remain_time = "0";//不限制时间
                             //No time limit
        }
        // Running checkPlayable again recomputes the status when the callback is sent and adds
        // another reportTimerActive call. Status -1 means the user is playable, and 0 means the
        // user is blocked.
        if (this.checkPlayable() == statusAllowed) {
            res.setStatus(-1);
            res.setMessage("未到达防沉迷时间");
        }
        else {
            res.setStatus(0);
            res.setMessage("到达防沉迷时间");
        }
        
        res.setDataValue("total_time", total_time);
        res.setDataValue("remain_time", remain_time);
        
        // With no listener registered, nothing is delivered, logged or traced, although the
        // response has already been built.
        if (FYAntiAddictionListenerHolder.getInstence().getListener() != null) {
            FYAntiAddictionListenerHolder.getInstence().getListener().fyanTimeOutCallback(res);
            String method = "FYANTimeOutCallback";
            String params = res.toJSON();
            String url = "";
            String message = res.getMessage();
            
            //调试信息记录
            FYDebuggerLogInfo logInfo = new FYDebuggerLogInfo();
            logInfo.setModule("antiaddiction");
            logInfo.setMethod(method);
            logInfo.setMessage(url);
            logInfo.setStatus(message);
            logInfo.setParams(params);
            logInfo.setTime(FYTimeUtils.getDate());
            FYDebugger.getInstance().log(logInfo);
            
            FYLog.d(new StringBuilder().append("SDK:").append("FYAntiAddiction").append(">>antiaddiction >>method:").append(method).append(">>message:").append(url).toString());
            
            //调试信息返回结果
            FYDebuggerInfo info = new FYDebuggerInfo();
            info.setModule("antiaddiction");
            info.setMethod(method);
            info.setParams(params);
            info.setUrl(url);
            info.setMessage("");
            info.setStatus("success");
            info.setStatusText(message);
            FYDebugger.getInstance().send(info);
            
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setLevel("1");
            traceInfo.setId("11008");
            traceInfo.setDesc("timeout_callback");
            traceInfo.setProjectVersion("3.3.39");
            traceInfo.setProject("anti");
            // The trace extra carries code:0 for a blocked result (status 0) and code:1 otherwise.
            if (res.getStatus() == 0) {
                traceInfo.setExtra(new StringBuilder().append("code:0").append(",totalTime:").append(total_time).append(",remainTime:").append(remain_time).toString());
            }
            else {
                traceInfo.setExtra(new StringBuilder().append("code:1").append(",totalTime:").append(total_time).append(",remainTime:").append(remain_time).toString());
            }
            FYLogTrace.getInstance().report(traceInfo);
        }
    }
    
    
    //设置用户信息
    //Set user info
    public final void setUser(FYANUser user) {
        // The user must not be null, because the log line below calls toString on it. The timeout
        // flag and play time live on the user object, so switching users also switches those
        // values.
        this.user = user;
        FYLog.d("防沉迷SDK>>当前用户>>" + this.user.toString());
    }
    
    //上报
    //Report
    private void reportTimerActive(String extra) {
        // The message is built on every call, even when the counter skips sending it. Its
        // gameDuration uses the debug duration when the health switch is on.
        String message = new StringBuilder()
        .append("extra:")
        .append(extra)
        .append(",currentTime:")
        .append(Long.valueOf(FYServerConfigManager.getInstance().getServerTime()).longValue())
        .append(",min:")
        .append(FYANServerConfigManager.getInstance().getMinTime())
        .append(",max:")
        .append(FYANServerConfigManager.getInstance().getMaxTime())
        .append(",playTime:")
        .append(this.user.getPlayTime())
        .append(",gameDuration:")
        .append(FYDCacheService.getInstance().isOpenHealth() ? Integer.valueOf(FYDCacheService.getInstance().getHealthModuleInfo().getDuration()).intValue() : FYANServerConfigManager.getInstance().getGameDuration())
        .toString();
        
        this.reportCounter++;
        // The counter counts up from 0 after each send, so a trace goes out on every 30th call.
        // The empty branch falls through to the send.
        if (this.reportCounter >= 30) {
            
        }
        else {
            return;
        }
        this.reportCounter = 0;
        
        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
        traceInfo.setLevel("1");
        traceInfo.setId("11009");
        traceInfo.setDesc("timer_active");
        
        Map<String, String> map = new HashMap<>();
        map.put("code", "0");
        map.put("message", FYStringUtils.clearNull(message));
        JSONObject json = new JSONObject(map);
        traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(json));
        traceInfo.setProjectVersion("3.3.39");
        traceInfo.setProject("anti");
        // Tagging the trace with the current user's open id ties it to that user, and an empty
        // placeholder user's id is sent as it is.
        traceInfo.setOpenId(this.user.getOpenId());
        FYLogTrace.getInstance().report(traceInfo);
    }
}
