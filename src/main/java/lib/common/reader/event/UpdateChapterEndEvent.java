package lib.common.reader.event;

/**
 * The chapter end page must be refreshed.
 */
public class UpdateChapterEndEvent {
}
