package app.core.reader.event;

/**
 * The batch download screen released its work.
 */
public class DownloadReleaseEvent {
}
