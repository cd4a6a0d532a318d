package lib.common.reader.event;

/**
 * Shows or hides the reader cover.
 */
public class ReadCoverVisibilityEvent {
    private boolean visible;

    public ReadCoverVisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
