package app.core.callback;

/**
 * Answer of a debug-panel provider that reports a yes/no result.
 */
public interface BooleanCallback {
    void onResult(boolean result);
}
