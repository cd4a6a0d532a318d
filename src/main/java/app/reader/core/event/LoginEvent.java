package app.reader.core.event;

/**
 * Posted after a sign-in completes; it carries no data.
 */
public class LoginEvent {
}
