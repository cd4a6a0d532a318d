package lib.common.reader.event;

/**
 * The reading cache was cleared.
 */
public class ClearReadCacheEvent {
}
