/*
 * Holds no data, so only its class tells this event apart from others.
 */
package app.event;

public class NoticeEvent extends BaseEvent {
}
