package app.common.core.event;

/**
 * Posted after the user signs out.
 */
public class LoginOutEvent {
}
