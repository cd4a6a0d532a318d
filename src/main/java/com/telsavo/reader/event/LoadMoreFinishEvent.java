package com.telsavo.reader.event;

/**
 * A list finished loading its next page.
 */
public class LoadMoreFinishEvent {
}
