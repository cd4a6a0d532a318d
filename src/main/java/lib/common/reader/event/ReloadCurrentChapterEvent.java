package lib.common.reader.event;

/**
 * Asks the reader to reload the current chapter.
 */
public class ReloadCurrentChapterEvent {
}
