package app.reader.common.event;

/**
 * The free-reading privilege changed.
 */
public class PrivilegeFreeChangeEvent {
}
