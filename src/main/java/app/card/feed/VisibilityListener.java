/*
 * Separate callbacks for changes to the visible state and to the active state.
 */
package app.card.feed;

public interface VisibilityListener {
    void onVisibleChanged(boolean isVisible);
    void onActiveChanged(boolean isActive);
}
