package app.client.core.event;

/**
 * The web page must be reloaded.
 */
public class RefreshWebviewEvent {
}
