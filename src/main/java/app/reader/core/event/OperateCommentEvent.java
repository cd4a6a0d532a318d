package app.reader.core.event;

/**
 * A comment was operated on.
 */
public class OperateCommentEvent {
}
