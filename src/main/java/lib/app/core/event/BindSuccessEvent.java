/*
 * Immutable event: the success flag is set by the constructor and only read afterwards.
 */
package lib.app.core.event;

/**
 * A phone number was bound.
 */
public class BindSuccessEvent {
    private boolean success;

    public BindSuccessEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
