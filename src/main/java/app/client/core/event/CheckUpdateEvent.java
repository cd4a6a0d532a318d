package app.client.core.event;

/**
 * Posted when the upgrade check finds no update to show.
 */
public class CheckUpdateEvent {
}
