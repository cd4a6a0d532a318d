package app.common.reader.event;

/**
 * The personal info screen closed.
 */
public class PersonalInfoClosedEvent {
}
