package common.module.app.feature.home.listener;

/**
 * Told when the network changes (true: on Wi-Fi).
 */
public interface ForegroundCallback {

    void onForegroundChanged(boolean cur);
}
