package common.base.app.event;

/**
 * The system asked to trim memory.
 */
public class TrimMemoryEvent {
}
