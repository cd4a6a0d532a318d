/*
 * Callbacks for a probe run: start, byte updates and samples, level changes, and result messages.
 */
package app.net.callback;

public interface ProbeListener {
    void onStart();
    void onUpdate(long deltaBytes, long totalBytes, int levelChanged);
    void onSample(long deltaBytes, long totalBytes, int flow);
    void onLevel(int level);
    void onMessage(int resCode, String result);
}
