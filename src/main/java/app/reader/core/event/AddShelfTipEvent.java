package app.reader.core.event;

/**
 * Shows or hides the add-to-shelf tip of the reader.
 */
public class AddShelfTipEvent {
    private boolean show;

    public AddShelfTipEvent(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
