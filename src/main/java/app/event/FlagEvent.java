package app.event;

/**
 * Has no fields, so every instance looks the same to receivers.
 */
public class FlagEvent extends BaseEvent {

    // The flag is accepted but not kept.
    public FlagEvent(boolean flag) {
    }
}
