package app.event;

/**
 * No fields are kept, so receivers see only that it happened.
 */
public class ToggleEvent extends BaseEvent {

    // The flag is accepted but not kept.
    public ToggleEvent(boolean enabled) {
    }
}
