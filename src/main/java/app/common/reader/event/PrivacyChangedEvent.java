package app.common.reader.event;

/**
 * Privacy settings changed.
 */
public class PrivacyChangedEvent {
}
