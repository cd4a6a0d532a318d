package lib.common.reader.event;

/**
 * The read button of the page changed; the page is redrawn.
 */
public class ReadButtonChangedEvent2 {
}
