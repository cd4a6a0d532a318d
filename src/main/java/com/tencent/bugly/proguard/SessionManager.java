/*
 * Tracks a session id kept in shared preferences and tells registered listeners when it changes.
 * Activity pauses write a timestamp and class name. On resume, a gap longer than sessionThreshold
 * creates and stores a new id and reports it with isNewSession true. After start(), a
 * self-rescheduling checker on the monitor thread compares the stored id with the cached one and
 * reports differences with isNewSession false. Preference reads and writes run on the monitor
 * thread through ThreadManager.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tencent.bugly.common.thread.ThreadManager;

import rmonitor.sdk.common.base.lifecycle.LifecycleCallback;
import rmonitor.sdk.common.base.lifecycle.ThreadMonitor;
import rmonitor.sdk.common.base.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class SessionManager implements LifecycleCallback {
    private static volatile SessionManager instance;
    /**
     * Last id reported or seen by the checker; it starts empty so the first comparison always
     * differs from any stored id.
     */
    private String currentSessionId;
    private SessionChecker checker;
    public boolean enabled;
    public final SharedPreferences prefs;
    public List<SessionListener> listeners;
    /**
     * Milliseconds used both as the idle gap that starts a new session and as the checker's
     * polling delay.
     */
    public long sessionThreshold;
    public boolean sessionStarted;

    // Periodically compares the stored session id with the current one and notifies listeners on change.
    public final class SessionChecker implements Runnable {
        public SessionChecker() {
        }

        /**
         * Only delegates to the no-argument constructor; the byte value is ignored.
         */
        public SessionChecker(byte b) {
            this();
        }

        @Override
        public final void run() {
            String storedSessionId = getStoredSessionId();
            // When another writer has replaced the stored id, listeners hear of it before the
            // cache is updated, so they see the new id exactly once.
            if (!currentSessionId.equals(storedSessionId)) {
                notifyListeners(storedSessionId, false);
                currentSessionId = storedSessionId;
            }
            // Re-posts itself, so polling continues every sessionThreshold ms for as long as the
            // process runs.
            ThreadManager.runInMonitorThread(this, sessionThreshold);
        }
    }

    public interface SessionListener {
        void onSessionChanged(String sessionId, boolean isNewSession);
    }

    private SessionManager() {
        // 30000 ms, so a resume more than 30 seconds after the last pause starts a new session.
        sessionThreshold = 30000;
        listeners = new ArrayList();
        enabled = false;
        sessionStarted = false;
        currentSessionId = "";
        checker = new SessionChecker((byte) 0);
        prefs = SharedPreferencesProvider.getInstance().getSharedPreferences(ContextProvider.getContext(), "SessionPrefs", true);
        Logger.i("RMonitor_SessionManager", "create new session manager object");
    }

    public static SessionManager getInstance() {
        // The field is volatile, so this double-checked locking builds at most one instance and
        // other threads see it fully constructed.
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public final String getStoredSessionId() {
        // When no id has been stored yet, this fallback is returned instead of null.
        return prefs.getString("cur_session_id", "default_session_id");
    }

    public final String generateSessionId() {
        String uuid = IdUtil.newId();
        // apply() writes asynchronously, so the returned id is usable right away even though the
        // disk write may still be pending.
        prefs.edit().putString("cur_session_id", uuid).apply();
        return uuid;
    }

    public final void start() {
        enabled = true;
        // enabled was set just above, so registration, the initial notification and polling always
        // run here.
        if (enabled) {
            ThreadMonitor.registerCallback(this);
            currentSessionId = getStoredSessionId();
            // Reports the stored id as an existing session, not a new one.
            notifyListeners(currentSessionId, false);
            ThreadManager.runInMonitorThread(checker, sessionThreshold);
            return;
        }
        ThreadMonitor.unregisterCallback(this);
        ThreadManager.cancelFromMonitorThread(checker);
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onPause(final Activity activity) {
        // Read on the calling thread so the task records the class's full name.
        final String simpleName = activity.getClass().getName();
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public final void run() {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putLong("last_pause_time", System.currentTimeMillis());
                edit.putString("last_pause_activity_name", simpleName);
                edit.apply();
            }
        }, 0);
    }

    @Override
    public void onResume(Activity activity) {
        ThreadManager.runInMonitorThread(new Runnable() {
            @Override
            public final void run() {
                // A missing pause time reads as 0.
                long lastPauseTime = prefs.getLong("last_pause_time", 0);
                String lastPauseActivityName = prefs.getString("last_pause_activity_name", "");
                long currentTimeMillis = System.currentTimeMillis();
                // Example: pause at 1000 and resume at 32001 gives a gap of 31001, which is over
                // 30000, so a new session starts. With no stored pause time, the value 0 also
                // passes this check.
                if (lastPauseTime >= 0 && currentTimeMillis - lastPauseTime > sessionThreshold) {
                    String generateSessionId = generateSessionId();
                    notifyListeners(generateSessionId, true);
                    Logger.i("RMonitor_SessionManager", "new session, session_id: " + generateSessionId + ", threshold: " + sessionThreshold + ", currentTime: " + currentTimeMillis + ", lastPauseTime: " + lastPauseTime + ", lastPauseActName: " + lastPauseActivityName);
                }
            }
        }, 0);
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onPostCreate(Activity activity) {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    public final void notifyListeners(String sessionId, boolean isNewSession) {
        // Listeners run in list order on the caller's thread, which is the monitor thread except
        // for the call in start().
        for (SessionListener onSessionChanged : listeners) {
            onSessionChanged.onSessionChanged(sessionId, isNewSession);
        }
    }
}
