package app.reader.core.event;

/**
 * Asks the reader to reload the chapter list.
 */
public class ReloadChaptersEvent {
}
