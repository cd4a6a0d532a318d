package app.shared.core.event;

/**
 * A main tab was tapped.
 */
public class MainTabClickEvent {
    private int position;

    public MainTabClickEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
