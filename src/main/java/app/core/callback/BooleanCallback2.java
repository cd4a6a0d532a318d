package app.core.callback;

/**
 * Answer of a debug-panel provider that reports a number (a size or a time).
 */
public interface BooleanCallback2 {
    void onResult(long result);
}
