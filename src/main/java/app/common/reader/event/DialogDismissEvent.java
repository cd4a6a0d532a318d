package app.common.reader.event;

/**
 * A dialog was dismissed.
 */
public class DialogDismissEvent {
}
