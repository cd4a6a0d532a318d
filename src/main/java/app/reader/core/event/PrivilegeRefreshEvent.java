package app.reader.core.event;

/**
 * Privileges must be reloaded.
 */
public class PrivilegeRefreshEvent {
}
