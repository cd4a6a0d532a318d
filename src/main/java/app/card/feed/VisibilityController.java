/*
 * Tracks a visible flag and an active flag; isVisible is true only when both are set. show and
 * hide set the visible flag and notify every listener of the combined state, while activate and
 * deactivate change only the active flag and notify no one. A nested controller ignores
 * refreshIfVisible.
 */
package app.card.feed;

import java.util.ArrayList;
import java.util.List;

/**
 * 可见管理
 */
public class VisibilityController {
    public boolean visible;
    public boolean active;

    public final List<StateListener> listeners = new ArrayList<>();
    public final boolean topLevel;

    public VisibilityController(boolean isVisibleTracker) {
        this.topLevel = isVisibleTracker;
    }

    public boolean isVisible() {
        return visible && isActive();
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean isNested() {
        return !topLevel;
    }

    public final boolean isRegistered(StateListener listener) {
        // null counts as registered, so addListener never stores null or a duplicate.
        return listener == null || listeners.contains(listener);
    }

    public void refreshIfVisible(boolean isVisible) {
        // false is ignored, so this method can only turn visibility on, and it sends no
        // notification.
        if (!isVisible) return;
        updateVisible(isVisible);
    }

    public void show() {
        setVisibleFlag(true);
        notifyCurrentState();
    }

    public void hide() {
        setVisibleFlag(false);
        notifyCurrentState();
    }

    public void activate() {
        active = true;
    }

    public void deactivate() {
        active = false;
    }

    public void addListener(StateListener listener) {
        if (isRegistered(listener)) return;
        listeners.add(listener);
    }

    public final void setVisibleFlag(boolean visible) {
        this.visible = visible;
    }

    public final void notifyCurrentState() {
        notifyListeners(isVisible());
    }

    public final void updateVisible(boolean val) {
        if (isNested()) return;
        setVisibleFlag(val);
    }

    public final void notifyListeners(boolean visible) {
        // Listeners are called newest first.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            StateListener listener = listeners.get(i);
            if (listener != null) {
                listener.onStateChanged(visible);
            }
        }
    }

    public interface StateListener {
        void onStateChanged(boolean show);
    }
}
