package app.reader.common.event;

/**
 * Privilege tips changed.
 */
public class PrivilegeTipsChangeEvent {
}
