/*
 * Singleton that tells popups whether another popup is about to show. It combines a main-thread
 * state (unknown, will-show or none) with two flags that any thread can set. reset returns to
 * unknown and arms a 30-second timeout that falls back to none. Each change to will-show or none
 * notifies listeners, which LevelUpgradePopups uses to drop or replay its deferred requests.
 */
package app.shelf;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 弹框显示状态的协调单例。
 * 持有三个独立的输入信号：显示状态（在主线程切换）+ 外部暂停(bool) + 外部拦截(bool)。
 */
public final class PopupVisibility {
    public static final PopupVisibility INSTANCE = new PopupVisibility();
    public static PopupVisibility getInstance() { return INSTANCE; }

    public enum State { UNKNOWN, WILL_SHOW, NONE }

    public interface VisibilityListener {
        void onVisibilityChanged(boolean willShow);
    }

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // CopyOnWriteArrayList：遍历通知期间可安全地并发添加监听
    public final CopyOnWriteArrayList<VisibilityListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One Runnable instance is kept so removeCallbacks can cancel the pending timeout.
     */
    public final Runnable timeoutTask = this::onTimeout;

    /**
     * Volatile because queries such as isBlocking may run off the main thread, while writes happen
     * on it.
     */
    public volatile State state = State.UNKNOWN;

    public volatile boolean pinned = false;     // 外部暂停
    public volatile boolean suspended = false;  // 外部拦截

    public boolean isStateUnknown() { return state == State.UNKNOWN; }

    // ==== 状态切换（在主线程执行） ====
    @MainThread public void reset() { runOnMain(this::scheduleReset); }
    @MainThread public void dismiss() { runOnMain(this::setStateNone); }
    @MainThread public void markWillShow() { runOnMain(this::setStateWillShow); }

    // ==== 外部标记 ====
    public void setPinned(boolean pinned) { this.pinned = pinned; }
    public void setSuspended(boolean suspended) { this.suspended = suspended; }

    // ==== 查询 ====
    public boolean isBlocking() {
        // Either flag, or a pending will-show, blocks new popups; an unknown state does not block
        // by itself.
        return pinned || suspended || state == State.WILL_SHOW;
    }

    public void addListener(@NonNull VisibilityListener listener) {
        listeners.addIfAbsent(listener);
    }

    // ==== 内部 ====
    private void scheduleReset() {
        // Resetting notifies no one. If neither dismiss nor markWillShow arrives within 30 s, the
        // timeout calls dismiss, which moves to none and releases deferred popups.
        state = State.UNKNOWN;
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, 30_000);
    }

    private void setStateNone() {
        mainHandler.removeCallbacks(timeoutTask);
        // Once in will-show, dismiss does nothing; only reset leaves that state. Repeated
        // dismissals notify once.
        if (state == State.NONE || state == State.WILL_SHOW) return;
        state = State.NONE;
        notifyListeners(false);
    }

    private void setStateWillShow() {
        mainHandler.removeCallbacks(timeoutTask);
        if (state == State.WILL_SHOW) return;
        state = State.WILL_SHOW;
        notifyListeners(true);
    }

    private void onTimeout() {
        dismiss();
    }

    public final void notifyListeners(boolean willShow) {
        for (VisibilityListener l : listeners) {
            // Each listener's failure is swallowed so later listeners still run.
            try { l.onVisibilityChanged(willShow); } catch (Throwable ignore) {}
        }
    }

    public final void runOnMain(@NonNull Runnable r) {
        // Runs inline when already on the main thread, so main-thread callers see the state change
        // before the call returns; other threads post it.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }
}
