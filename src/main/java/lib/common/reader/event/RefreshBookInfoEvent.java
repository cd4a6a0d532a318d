package lib.common.reader.event;

/**
 * Book info must be reloaded.
 */
public class RefreshBookInfoEvent {
}
