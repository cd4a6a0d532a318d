/*
 * Callback pair fired when a page is attached and when it is detached.
 */
package app.card.feed;

/**
 * 页面生命周期
 *
 */
public interface AttachListener {

    void onAttached();

    void onDetached();
}
