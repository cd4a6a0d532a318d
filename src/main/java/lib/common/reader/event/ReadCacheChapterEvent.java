package lib.common.reader.event;

/**
 * A chapter was cached for reading.
 */
public class ReadCacheChapterEvent {
}
