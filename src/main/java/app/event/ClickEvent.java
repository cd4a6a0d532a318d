package app.event;

/**
 * Has no fields, so the constructor argument is not observable afterwards.
 */
public class ClickEvent extends BaseEvent {

    // The flag is accepted but not kept.
    public ClickEvent(boolean fromSwipe) {
    }
}
