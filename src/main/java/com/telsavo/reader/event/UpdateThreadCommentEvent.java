package com.telsavo.reader.event;

/**
 * A thread comment changed.
 */
public class UpdateThreadCommentEvent {
}
