package lib.common.reader.event;

/**
 * The current page must be redrawn.
 */
public class UpdatePageEvent {
}
