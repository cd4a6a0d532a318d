package app.base.reader.event;

/**
 * A reader setting changed.
 */
public class SettingChangedEvent {
}
