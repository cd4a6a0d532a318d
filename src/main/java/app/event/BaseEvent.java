/*
 * Empty common supertype for the event classes, adding no fields or behaviour of its own.
 */
package app.event;

public class BaseEvent {
}
