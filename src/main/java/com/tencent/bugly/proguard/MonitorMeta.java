/*
 * Keeps process-wide monitoring metadata in static fields: one shared UserMeta that the setters
 * update, a cache interval, a sub-process fetch flag and the app launch timestamps. Most setters
 * reject empty input and return whether the value was accepted or changed. startConfigFetch first
 * hands the shared UserMeta and the monitor thread's looper to ConfigManager, then asks it to
 * fetch. Launch time is fixed by the first markAppLaunch or getAppLaunchTime call, and later
 * elapsed times are measured from it.
 */
package com.tencent.bugly.proguard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.bugly.common.meta.UserMeta;
import com.tencent.bugly.common.thread.ThreadManager;
import com.tencent.bugly.common.utils.ProcessUtil;
import monitor.common.core.util.log.Logger;

public final class MonitorMeta {
    /**
     * Default of 1,800,000 ms, which is 30 minutes; only a positive value from
     * setCacheDataInterval replaces it.
     */
    private static long cacheDataInterval = 1800000;
    /**
     * Zero in either launch field means the launch has not been marked yet; volatile so readers on
     * other threads see the values once written.
     */
    private static volatile long appLaunchElapsedTime = 0;
    private static volatile long appLaunchTime = 0;
    private static boolean inited = false;
    private static boolean subProcessFetchEnabled = false;
    private static final UserMeta userMeta = new UserMeta();

    public static long getCacheDataInterval() {
        return cacheDataInterval;
    }

    public static void setCacheDataInterval(long interval) {
        // Zero or negative intervals are ignored and the previous interval stays.
        if (interval <= 0) {
            return;
        }
        cacheDataInterval = interval;
        Logger.INSTANCE.i("RMonitor_meta", "setCacheDataInterval, interval: " + interval);
    }

    public static void startConfigFetch(String from, int fetchType) {
        // Must run before fetchConfig so ConfigManager already has the user metadata and looper it
        // needs for this fetch.
        initConfigFetcher(from);
        ConfigManager.getInstance().fetchConfig(fetchType);
    }

    public static void setSubProcessFetchEnabled(boolean enabled) {
        subProcessFetchEnabled = enabled;
        Logger.INSTANCE.i("RMonitor_meta", "enable sub process fetch config from server: " + enabled);
    }

    public static boolean setUserId(String userId) {
        // Null is stored as an empty string, so setUserId(null) returns false when the current uin
        // is already empty.
        String uin = userId == null ? "" : userId;
        UserMeta meta = userMeta;
        if (TextUtils.equals(uin, meta.uin)) {
            return false;
        }
        meta.uin = uin;
        Logger.INSTANCE.d("RMonitor_meta", "setUserID, userID: " + uin);
        return true;
    }

    public static SharedPreferences getSharedPreferences() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return null;
        }
        return SharedPreferencesHelper.getInstance().getSharedPreferences(context, "BUGLY_COMMON_VALUES", true);
    }

    public static boolean setDeviceId(String deviceId) {
        // Null or empty ids return false and leave the metadata untouched; the comparison is
        // against the user-set id.
        if (TextUtils.isEmpty(deviceId)) {
            return false;
        }
        UserMeta meta = userMeta;
        boolean changed = !TextUtils.equals(deviceId, meta.getUserSetUniqueID());
        if (changed) {
            meta.setUniqueID(deviceId);
            Logger.INSTANCE.d("RMonitor_meta", "setDeviceID, deviceID: " + deviceId);
        }
        return changed;
    }

    public static boolean setDeviceModel(String model) {
        if (TextUtils.isEmpty(model)) {
            return false;
        }
        UserMeta meta = userMeta;
        boolean changed = !TextUtils.equals(model, meta.getModel());
        if (changed) {
            meta.setModel(model);
            // The model is also copied into DeviceInfoHolder, both its deviceMeta and its own
            // field, so all three copies stay the same.
            DeviceInfoHolder deviceInfo = DeviceInfoHolder.getInstance();
            deviceInfo.deviceMeta.model = model;
            deviceInfo.model = model;
            Logger.INSTANCE.d("RMonitor_meta", "setDeviceModel, deviceModel: " + model);
        }
        return changed;
    }

    public static boolean setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        // Unlike setUserId, a non-empty value is stored and true returned even when it equals the
        // current one.
        userMeta.appId = appId;
        Logger.INSTANCE.d("RMonitor_meta", "setAppID, appID: " + appId);
        return true;
    }

    public static boolean setAppKey(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }
        userMeta.appKey = appKey;
        Logger.INSTANCE.d("RMonitor_meta", "setAppKey, appKey: ***");
        return true;
    }

    public static boolean setAppVersionMode(String mode) {
        boolean accepted = false;
        // Only an exact, case-sensitive match counts, so "release" is rejected; the log line below
        // is written either way.
        for (String knownMode : new String[]{"Unknown", "Debug", "Gray", "Release"}) {
            if (TextUtils.equals(knownMode, mode)) {
                userMeta.setAppVersionMode(mode);
                accepted = true;
                break;
            }
        }
        Logger.INSTANCE.d("RMonitor_meta", "setAppVersionMode, appVersionMode: " + mode);
        return accepted;
    }

    public static void initConfigFetcher(String from) {
        UserMeta meta = userMeta;
        ConfigManager configManager = ConfigManager.getInstance();
        configManager.setUserMeta(meta);
        configManager.setLooper(ThreadManager.getMonitorThreadLooper());
        Logger.INSTANCE.d("RMonitor_meta", "init ConfigFetcher, from: " + from + ", userMeta: " + meta);
    }

    public static boolean isInited() {
        return inited;
    }

    public static UserMeta getUserMeta() {
        return userMeta;
    }

    public static void setProductVersion(String version) {
        // Null is stored as an empty string, while the log shows the value as passed.
        userMeta.appVersion = version == null ? "" : version;
        Logger.INSTANCE.d("RMonitor_meta", "setProductVersion, productVersion: " + version);
    }

    // True in a sub process unless sub-process config fetching was enabled.
    public static boolean isConfigFetchAllowed() {
        if (ProcessUtil.isMainProcess(ContextHolder.getContext())) {
            return false;
        }
        return subProcessFetchEnabled ^ true;
    }

    public static void markAppLaunch() {
        // Only the first call records anything. Wall-clock time gives the launch timestamp, and
        // elapsedRealtime gives a base for durations that clock changes cannot shift.
        if (MonitorMeta.appLaunchTime == 0) {
            appLaunchTime = System.currentTimeMillis();
            appLaunchElapsedTime = SystemClock.elapsedRealtime();
            Logger.INSTANCE.w("RMonitor_meta", "markAppLaunch");
        }
    }

    public static long getAppLaunchTime() {
        // Reading the launch time marks the launch now if nothing marked it earlier.
        markAppLaunch();
        return appLaunchTime;
    }

    public static long getElapsedSinceLaunch() {
        long result = 0;
        // Returns 0 before launch is marked; for example, marked at elapsed 5000 ms and read at
        // 12000 ms, it gives 7000. Any negative difference is clamped to 0.
        long elapsedRealtime = appLaunchElapsedTime != 0 ? SystemClock.elapsedRealtime() - appLaunchElapsedTime : 0;
        if (elapsedRealtime >= 0) {
            result = elapsedRealtime;
        }
        return result;
    }
}
