package lib.common.reader.event;

/**
 * Chapter comments were switched on or off.
 */
public class CommentVisibilityEvent {
}
