/*
 * Base class for receivers of byte samples and level changes.
 */
package app.net.callback;

/**
 * 网络流量回调
 */
public abstract class TrafficCallback {
    public abstract void onSample(long deltaBytes, long totalBytes, int flow);
    public abstract void onLevelChanged(int level);
}
