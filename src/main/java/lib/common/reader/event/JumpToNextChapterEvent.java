package lib.common.reader.event;

/**
 * Asks the reader to go to the next readable chapter.
 */
public class JumpToNextChapterEvent {
}
