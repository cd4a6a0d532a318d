/*
 * Stores the monitor's tuning values in the private SharedPreferences file "performance_common",
 * reached through the Application held by the PerformanceMonitor singleton. While that context is
 * null, which is until PerformanceMonitor.init has run, each getter returns its default and each
 * setter does nothing. Setters only store values. The monitor reads them when it calls
 * reloadCpuInterval or reloadCacheInterval, so a change takes effect only after one of those
 * calls.
 */
package app.performance;

import android.content.Context;
import android.content.SharedPreferences;

public final class PerfConfig {
    private static final String SPF_NAME = "performance_common";
    private static final String KEY_CPU_INTERVAL = "cpu_interval_time";
    // 默认为1秒
    private static final long DEFAULT_CPU_INTERVAL = 1000L;
    /**
     * The default below is 1000 * 60 * 5 = 300000 ms. A stored value of zero or less turns off
     * periodic clearing in PerformanceMonitor.scheduleCacheClear.
     */
    private static final String KEY_CACHE_CLEAR_INTERVAL = "cache_clear_interval_time";
    // 默认为5分钟
    private static final long DEFAULT_CACHE_CLEAR_INTERVAL = 1000L * 60 * 5;

    private static final String KEY_PROGRESS_INTERVAL = "interval_progress";
    /**
     * Returned when nothing has been stored under the key or no context exists yet.
     */
    private static final int DEFAULT_PROGRESS_INTERVAL = 50;

    public static long getCacheClearInterval() {
        return getLong(KEY_CACHE_CLEAR_INTERVAL, DEFAULT_CACHE_CLEAR_INTERVAL);
    }

    public static long getCpuInterval() {
        return getLong(KEY_CPU_INTERVAL, DEFAULT_CPU_INTERVAL);
    }

    /**
     * The key must hold an int. SharedPreferences throws ClassCastException when the stored value
     * under a name has another type, for example one written by putLong.
     */
    public static int getInt(String key, int defValue) {
        Context context = getContext();
        if (isNullContext(context)) {
            return defValue;
        }
        return context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }

    public static int getProgressInterval() {
        return getInt(KEY_PROGRESS_INTERVAL, DEFAULT_PROGRESS_INTERVAL);
    }

    public static long getLong(String key, long defValue) {
        Context context = getContext();
        if (isNullContext(context)) {
            return defValue;
        }
        return context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putInt(String key, int value) {
        Context context = getContext();
        if (isNullContext(context)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // apply updates the in-memory preferences at once and writes to disk asynchronously. A
        // following getInt sees the new value, but a process that dies right afterwards can lose
        // it.
        editor.apply();
    }

    private static Context getContext() {
        return PerformanceMonitor.shared().getContext();
    }

    public static void putLong(String key, long value) {
        Context context = getContext();
        if (isNullContext(context)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static boolean isNullContext(Context context) {
        return (context) == null;
    }

    public static void setCacheClearInterval(long timeInterval) {
        putLong(KEY_CACHE_CLEAR_INTERVAL, timeInterval);
    }

    public static void setCpuInterval(long timeInterval) {
        putLong(KEY_CPU_INTERVAL, timeInterval);
    }

    public static void setProgressInterval(int interval) {
        putInt(KEY_PROGRESS_INTERVAL, interval);
    }
}
