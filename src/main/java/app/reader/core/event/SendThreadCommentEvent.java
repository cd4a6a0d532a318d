package app.reader.core.event;

/**
 * A thread comment is being sent.
 */
public class SendThreadCommentEvent {
}
