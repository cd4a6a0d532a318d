package common.app.core.event;

/**
 * Search finished or not; enabled tells the rank page whether results exist.
 */
public class SearchStateEvent {
    private boolean enabled;

    public SearchStateEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
