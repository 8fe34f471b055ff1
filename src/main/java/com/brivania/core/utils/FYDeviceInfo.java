/*
 * Collects device and app identifiers and attributes, caching each in a static field after the
 * first non-empty lookup so later calls skip the system queries. getDeviceUUID builds the stable
 * device id in order: the in-memory cache, then an encrypted stored value, then an MD5 of the
 * Android ID plus build fields. If the Android ID is unusable it falls back to the MediaDrm id or
 * a random UUID, and the result is written back to storage. getMacAddress tries the Wi-Fi service,
 * then the wlan0 network interface, then the sysfs address file. Every lookup reaches the system
 * through the Application held by FYAPP, so that must be set before any call.
 */
package com.brivania.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaDrm;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class FYDeviceInfo {

    /**
     * Passed as the key to both setEncryptString and getDecryptString; stored ids are read back
     * with the same value they were written with, so it must stay unchanged for existing installs.
     */
    public static final String FY_DEVICE_ID_SECRET = "YOUR_DEVICE_ID_SECRET";   //盐值
    public static final String FY_DEVICE_ID_STORAGE_KEY = "FY_SBH_STORAGE_KEY"; //设备号存储key
    public static final String FY_RANDOM_DEVICE_ID_STORAGE_KEY = "FY_RANDOM_STORAGE_KEY"; //随机设备号存储key
    public static final String FY_DEVICE_DMID_STORAGE_KEY = "FY_DMID_STORAGE_KEY"; //多媒体设备号存储key

    /**
     * Static caches: an empty string counts as not yet known, so a lookup that produced "" is
     * repeated on the next call.
     */
    private static String mRandomDeviceUUID; //随机设备号
    private static String mDeviceUUID;  //设备唯一标识符
    private static String mAndroidID; //设备ID
    private static String mOSVersion; //操作系统版本
    private static String mDeviceModel; //设备机型
    private static String mResolution; //分辨率
    private static String mAppVersion; //app版本号
    private static volatile String mTotalMemory; //总内存
    private static String mMac; //mac 地址
    private static String mIMEI; //IMEI
    private static String mDMID; //MediaDrmID


    /**
     * 随机生成的设备号
     *
     * @return uuid
     */
    public static String getRandomDeviceId() {
        if (!FYStringUtils.isEmpty(mRandomDeviceUUID)) {
            return mRandomDeviceUUID;
        }
        FYStorageUtils storageUtils = new FYStorageUtils();
        //先从硬盘中取数据
        String uuid = storageUtils.getDecryptString(FY_RANDOM_DEVICE_ID_STORAGE_KEY, FY_DEVICE_ID_SECRET);
        FYLog.d("从持久化获取设备号>>random_device_id:" + uuid);
        if (!FYStringUtils.isEmpty(uuid)) {
            mRandomDeviceUUID = uuid;
            return uuid;
        }
        // Reached only when neither memory nor storage holds a value; persisting the new UUID
        // keeps it across process restarts, not just for this run.
        uuid = FYStringUtils.getRandomUUID();
        storageUtils.setEncryptString(FY_RANDOM_DEVICE_ID_STORAGE_KEY, uuid, FY_DEVICE_ID_SECRET);
        mRandomDeviceUUID = uuid;
        return uuid;
    }

    /**
     * 获取Android 设备号
     *
     * @return android 设备号
     */
    public static String getDeviceUUID() {
        FYLog.d("从内存获取设备号>>device_id:" + mDeviceUUID);
        if (!FYStringUtils.isEmpty(mDeviceUUID)) {
            return mDeviceUUID;
        }
        FYStorageUtils storageUtils = new FYStorageUtils();
        //先从硬盘中取数据
        String uuid = storageUtils.getDecryptString(FY_DEVICE_ID_STORAGE_KEY, FY_DEVICE_ID_SECRET);
        FYLog.d("从持久化获取设备号>>device_id:" + uuid);
        if (!FYStringUtils.isEmpty(uuid)) {
            mDeviceUUID = uuid;
            return uuid;
        }

        // Build fields are appended to the Android ID before hashing, so the same Android ID on a
        // different model gives a different MD5 id.
        String android_id = getAndroidID();
        FYLog.d("获取AndroidID>>android_id:" + android_id);
        // An empty Android ID or the one fixed value listed here counts as unusable. That switches
        // to the MediaDrm id and, failing that, to a random UUID, which yields a new id whenever
        // storage holds nothing.
        if (FYStringUtils.isEmpty(android_id) ||
                "".endsWith(android_id) ||
                "9774d56d682e549c".equals(android_id)) {
            //mediadrm 得到的ID
            String media_id = FYDeviceInfo.getDMID();
            if (!FYStringUtils.isEmpty(media_id)) {
                uuid = FYMD5Utils.md5(media_id);
                FYLog.d("使用媒体ID>>device_id:" + uuid);
            } else {
                uuid = FYMD5Utils.md5(UUID.randomUUID().toString());
                FYLog.d("使用随机串生成设备号>>device_id:" + uuid);
            }
        } else {
            String second_id = Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
            uuid = FYMD5Utils.md5(android_id + second_id);
            FYLog.d("使用AndroidID生成设备号>>device_id:" + uuid);
        }


        // Persisting here means the branch above runs once per stored value; later calls return
        // the stored id even if the Android ID changes.
        storageUtils.setEncryptString(FY_DEVICE_ID_STORAGE_KEY, uuid, FY_DEVICE_ID_SECRET);
        mDeviceUUID = uuid;
        FYLog.d("持久化设备号>>device_id:" + uuid);
        return uuid;
    }

    /**
     * 获取androidID
     *
     * @return androidID
     */
    public static String getAndroidID() {
        if (!FYStringUtils.isEmpty(mAndroidID)) {
            return mAndroidID;
        }
        mAndroidID = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Because the cache test uses isEmpty, an empty result after clearNull makes every call
        // query Settings again.
        mAndroidID = FYStringUtils.clearNull(mAndroidID);
        return mAndroidID;
    }


    /**
     * 获取Media DRM Id
     *
     * @return mediaDrmID
     */
    public static String getDMID() {
        if (!FYStringUtils.isEmpty(mDMID)) {
            return mDMID;
        }
        FYStorageUtils storageUtils = new FYStorageUtils();
        //持久存储
        String media_ID = storageUtils.getString(FY_DEVICE_DMID_STORAGE_KEY);

        if (!FYStringUtils.isEmpty(media_ID)) {
            mDMID = media_ID;
            return media_ID;
        }

        try {
            // MediaDrm is opened for the scheme in WIDEVINE_UUID; any exception, such as an
            // unsupported scheme, leaves mDMID "" so the next call retries.
            final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
            MediaDrm wvDrm = null;
            wvDrm = new MediaDrm(WIDEVINE_UUID);
            byte[] wvId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            wvDrm.release();
            // The raw id bytes are Base64-encoded into a storable string; getDeviceUUID then
            // hashes this string with MD5.
            String android_id = FYBase64.encodeToString(wvId, Base64.DEFAULT);
            android_id = FYStringUtils.clearNull(android_id);
            mDMID = android_id;
            storageUtils.setString(FY_DEVICE_DMID_STORAGE_KEY, mDMID);

        } catch (Exception e) {
            mDMID = "";
        }
        return mDMID;
    }

    /**
     * 获取设备的系统版本
     *
     * @return 系统版本号
     */
    public static String getOSVersion() {
        if (!FYStringUtils.isEmpty(mOSVersion)) {
            return mOSVersion;
        }
        String android_version = android.os.Build.VERSION.RELEASE;
        mOSVersion = android_version;
        return mOSVersion;
    }

    /**
     * 获取设备机型
     *
     * @return 机型
     */
    public static String getDeviceModel() {
        if (!FYStringUtils.isEmpty(mDeviceModel)) {
            // Spaces are stripped on return, not in the cached field; e.g. manufacturer "Foo" and
            // model "Bar 5" give "Foo-Bar5".
            return mDeviceModel.replace(" ", "");
        }
        mDeviceModel = android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL;
        return mDeviceModel.replace(" ", "");
    }

    /**
     * 获取设备屏幕分辨率
     *
     * @return 分辨率
     */
    public static String getResolution() {
        if (!FYStringUtils.isEmpty(mResolution)) {
            return mResolution;
        }
        String resolution = "";
        try {
            // The result has the form width*height from the default display's current metrics,
            // e.g. 1080*2340. A failure leaves "" cached, so the lookup runs again next call.
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            resolution = width + "*" + height;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        mResolution = resolution;
        return resolution;
    }


    public static String getAppVersion() {
        if (!FYStringUtils.isEmpty(mAppVersion)) {
            return mAppVersion;
        }
        String version = "";
        try {
            // A NameNotFoundException leaves version "", which the isEmpty cache test treats as
            // unknown, so the next call asks the package manager again.
            version = getContext().getPackageManager()
                    .getPackageInfo(getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        mAppVersion = version;
        return version;
    }

    /**
     * 获取设备的总内存(Mb)
     */
    public static String getTotalMemory() {
        if (!FYStringUtils.isEmpty(mTotalMemory)) {
            return mTotalMemory;
        }
        mTotalMemory = "";
        // The file is read on a new thread, and this method waits for it before returning
        // mTotalMemory, so the first call already answers the MB value.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    FileReader fr = new FileReader("/proc/meminfo");
                    BufferedReader br = new BufferedReader(fr, 8192); // 读取文件用的缓冲
                    // Takes the second whitespace-separated token of the first /proc/meminfo line
                    // (MemTotal, in kB) and divides by 1024 with integer division; e.g. 3900000
                    // gives 3808.
                    String line = br.readLine().split("\\s+")[1];
                    if (line == null) {
                        mTotalMemory = "";
                    } else {
                        int mem = Integer.valueOf(line) / 1024; // 换算单位为MB
                        mTotalMemory = mem + "";
                    }
                    br.close(); //用完流要关闭
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return mTotalMemory;
    }


    /**
     * 获取mac地址
     */
    public static String getMacAddress() {
        // When the config extra game_issued equals "2", no MAC is read and "" is returned before
        // the cache is even consulted.
        String enable = FYCoreConfigManager.getInstance().getGameExtra("game_issued");
        if ("2".equals(enable)) {
            return "";
        }

        if (!FYStringUtils.isEmpty(mMac)) {
            return mMac;
        }
        String mac = null;
        // The Wi-Fi service is asked only with ACCESS_WIFI_STATE granted and Wi-Fi switched on;
        // otherwise mac stays null and the fallbacks below run.
        if (FYPermissionUtils.checkPermission(getContext(), Manifest.permission.ACCESS_WIFI_STATE)) {
            try {
                WifiManager wm = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);

                if (wm.isWifiEnabled()) {
                    WifiInfo info = wm.getConnectionInfo();
                    if (info != null) {
                        mac = info.getMacAddress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Accepts only six colon-separated uppercase hex pairs, so a lowercase address fails the
        // match and also goes to getMacByInterfaceOrFile.
        String ms = "^([0-9A-F]{2}:){5}([0-9A-F]{2})$";
        Pattern pattern = Pattern.compile(ms);

        //判断mac地址合法性
        if (mac == null || "02:00:00:00:00:00".equals(mac) || !pattern.matcher(mac).matches()) {
            mac = getMacByInterfaceOrFile(getContext());
        }
        // Trimming removes trailing whitespace such as a newline read from the sysfs address file;
        // uppercasing normalises the fallback results.
        mac = mac == null ? mac : mac.toUpperCase().trim();
        mMac = FYStringUtils.clearNull(mac);
        return mMac;
    }


    /**
     * got imei
     *
     * @return imei code
     */
    public static String getIMEI() {
        // Same game_issued gate as getMacAddress, checked before the cached IMEI.
        String enable = FYCoreConfigManager.getInstance().getGameExtra("game_issued");
        if ("2".equals(enable)) {
            return "";
        }


        if (!FYStringUtils.isEmpty(mIMEI)) {
            return mIMEI;
        }
        String imei = "";
        // getDeviceId is called only with READ_PHONE_STATE granted; an exception leaves imei "",
        // so the next call queries again.
        if (FYPermissionUtils.checkPermission(getContext(), Manifest.permission.READ_PHONE_STATE)) {
            try {
                if (null == getTM()) {
                    return "";
                }
                imei = getTM().getDeviceId();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mIMEI = FYStringUtils.clearNull(imei);
        return mIMEI;
    }

    /**
     * Tries the wlan0 interface first; only a null or empty result goes on to the sysfs file, and
     * an exception there returns the interface result (null or "").
     */
    private static String getMacByInterfaceOrFile(Context context) {
        String strMac;
        strMac = getMacByInterface();
        if (!FYStringUtils.isEmpty(strMac)) {
            return strMac;
        }
        WifiManager wifi;
        try {
            wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            strMac = getMacByFile(wifi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMac;
    }

    /**
     * Returns "" when wlan0 exists but has no hardware address, and null when no interface named
     * wlan0 is found or enumeration throws.
     */
    private static String getMacByInterface() {
        String wifiInterfaceName = "wlan0";
        try {
            List<NetworkInterface> nifList = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : nifList) {
                if (nif.getName().equalsIgnoreCase(wifiInterfaceName)) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits plus a colon, and the
                        // trailing colon is then removed; e.g. bytes 0x0A, 0x1B give 0A:1B.
                        res1.append(String.format("%02X:", b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Switches Wi-Fi on before reading /sys/class/net/wlan0/address, then turns it back on only if
     * it was enabled at the start. The restore step runs even when the read throws; the exception
     * then goes on to getMacByInterfaceOrFile.
     */
    private static String getMacByFile(final WifiManager wm) throws Exception {
        String result = "";
        int wifiState = wm.getWifiState();
        wm.setWifiEnabled(true);
        try {
            File fl = new File("/sys/class/net/wlan0/address");
            FileInputStream fin = new FileInputStream(fl);
            result = getStringFromStream(fin);
            fin.close();
        } finally {
            wm.setWifiEnabled(WifiManager.WIFI_STATE_ENABLED == wifiState);
        }
        return result;
    }

    /**
     * Reads the whole stream as UTF-8 in 2048-char chunks and closes the input stream in finally;
     * a null stream gives null.
     */
    private static String getStringFromStream(final InputStream is) throws IOException {
        if (is != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[2048];
            try {
                Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                int n = 0;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } finally {
                is.close();
            }
            return writer.toString();
        } else {
            return null;
        }
    }

    private static TelephonyManager getTM() {
        return (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }


    private static Context getContext() {
        return FYAPP.getInstance().getApplication();
    }


}
