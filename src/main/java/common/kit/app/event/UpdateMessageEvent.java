package common.kit.app.event;

/**
 * Messages changed.
 */
public class UpdateMessageEvent {
}
