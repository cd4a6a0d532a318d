package app.core.callback;

/**
 * Handed with an event to a debug-panel provider; it tells whether the provider handled it.
 */
public interface EventParams {
    void onResult(boolean handled);

    default void setHandled(boolean handled) {
        onResult(handled);
    }
}
