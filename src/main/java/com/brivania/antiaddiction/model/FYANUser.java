/*
 * Represents one player's age status together with the play time accumulated on the current day,
 * persisted per openId through FYStorageUtils. The constructor restores that play time via
 * initPlayTime. updatePlayTime writes both the new value and the current server time, so a later
 * load can tell whether the value belongs to the same day. Factory methods build a default adult
 * user for an openId and a placeholder user with no openId.
 */
package com.brivania.antiaddiction.model;

import android.text.format.Time;

import com.brivania.antiaddiction.manager.FYANServerConfigManager;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYStorageUtils;
import com.brivania.core.utils.FYStringUtils;

public class FYANUser {
    /**
     * Names of two storage maps keyed by openId: one holds the play time, the other the server
     * time in seconds when it was saved.
     */
    public static final String FYAN_PLAY_TIME_FLAG = "FYAN_PLAY_TIME_FLAG";
    public static final String FYAN_WHEN_DATE_FLAG = "FYAN_WHEN_DATE_FLAG";
    private int mPlayTime;
    private int mAge;
    private boolean mAdult;
    private String mOpenId;
    private boolean mIsWhiteList;
    private FYStorageUtils mStorageUtils;
    private boolean mIsEmptyUser;
    private boolean mIsTimeoutCallback;

    public FYANUser(int mAge, boolean mAdult, String mOpenId, boolean mIsWhiteList) {
        this.mAge = mAge;
        this.mAdult = mAdult;
        this.mOpenId = mOpenId;
        this.mIsWhiteList = mIsWhiteList;
        this.mStorageUtils = new FYStorageUtils();
        this.mIsEmptyUser = false;
        this.mIsTimeoutCallback = false;
        initPlayTime(mOpenId);
    }

    public static FYANUser createAdultUser(String openId) {
        // Default adult with age 20, adult, not whitelisted; RealNameResponseCallback uses it
        // whenever the server answer has no usable data.
        return new FYANUser(20, true, openId, false);
    }

    public static FYANUser createEmptyUser() {
        // With an empty openId the constructor leaves play time at 0 and updatePlayTime does
        // nothing, so this placeholder is never persisted.
        FYANUser fYANUser = new FYANUser(0, true, "", false);
        fYANUser.mIsEmptyUser = true;
        return fYANUser;
    }

    // Loads the stored play time; it is reset when it was saved on another day than the server's current date.
    private void initPlayTime(String openId) {
        if (FYStringUtils.isEmpty(openId)) {
            this.mPlayTime = 0;
            return;
        }
        String storedPlayTime = this.mStorageUtils.getMapItem(FYAN_PLAY_TIME_FLAG, openId);
        if (FYStringUtils.isEmpty(storedPlayTime)) {
            this.mPlayTime = 0;
            return;
        }
        // Integer.valueOf throws NumberFormatException if the stored text is not a whole number.
        this.mPlayTime = Integer.valueOf(storedPlayTime);
        FYLog.d("当前用户openId:" + openId + ">>持久化读取当前用户已玩时间:" + this.mPlayTime);
        String storedDate = this.mStorageUtils.getMapItem(FYAN_WHEN_DATE_FLAG, openId);
        // A play time without a saved date cannot be tied to a day, so it is discarded.
        if (FYStringUtils.isEmpty(storedDate)) {
            this.mPlayTime = 0;
            return;
        }
        long storedSeconds = Long.valueOf(storedDate);
        long serverTime = FYANServerConfigManager.getInstance().getServerTime();
        Time time = new Time();
        // Both values are seconds, and Time.set needs milliseconds, hence the factor 1000; the
        // dates are compared in the device's default time zone.
        time.set(storedSeconds * 1000L);
        int year = time.year;
        int month = time.month;
        int monthDay = time.monthDay;
        time.set(serverTime * 1000L);
        // For example, a value saved at 23:50 and read when server time is 00:10 the next day
        // differs in monthDay, so play time resets to 0.
        if (!(year == time.year && month == time.month && monthDay == time.monthDay)) {
            this.mPlayTime = 0;
        }
    }

    public void updatePlayTime(int mPlayTime) {
        // A user without an openId keeps its old play time even in memory.
        if (FYStringUtils.isEmpty(this.mOpenId)) {
            return;
        }
        this.mPlayTime = mPlayTime;
        this.mStorageUtils.setMapItem(FYAN_PLAY_TIME_FLAG, this.mOpenId, String.valueOf(mPlayTime));
        this.mStorageUtils.setMapItem(FYAN_WHEN_DATE_FLAG, this.mOpenId,
                String.valueOf(FYANServerConfigManager.getInstance().getServerTime()));
    }

    public int getAge() {
        return this.mAge;
    }

    public boolean isAdult() {
        return this.mAdult;
    }

    public String getOpenId() {
        return this.mOpenId;
    }

    public int getPlayTime() {
        return this.mPlayTime;
    }

    public boolean isWhiteList() {
        return this.mIsWhiteList;
    }

    public boolean isIsEmptyUser() {
        return this.mIsEmptyUser;
    }

    public boolean isIsTimeoutCallback() {
        return this.mIsTimeoutCallback;
    }

    public void setIsTimeoutCallback(boolean mIsTimeoutCallback) {
        this.mIsTimeoutCallback = mIsTimeoutCallback;
    }

    @Override
    public String toString() {
        return "FYANUser{mAge=" + this.mAge + ", mAdult=" + this.mAdult + ", mOpenId='" + this.mOpenId + "', mPlayTime=" + this.mPlayTime
                + ", mIsWhiteList=" + this.mIsWhiteList + "}";
    }
}
