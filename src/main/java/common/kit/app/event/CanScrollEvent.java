package common.kit.app.event;

/**
 * Allows or blocks paging of the main pager.
 */
public class CanScrollEvent {
    private boolean canScroll;

    public CanScrollEvent(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public boolean canScroll() {
        return canScroll;
    }
}
