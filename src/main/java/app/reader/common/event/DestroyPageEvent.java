package app.reader.common.event;

/**
 * Asks the shelf pages to close.
 */
public class DestroyPageEvent {
}
