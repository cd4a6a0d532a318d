package com.telsavo.reader.event;

/**
 * A thread changed state.
 */
public class ThreadStatusChangedEvent {
}
