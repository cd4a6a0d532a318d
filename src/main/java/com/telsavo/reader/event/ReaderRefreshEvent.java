package com.telsavo.reader.event;

/**
 * Asks the reader to refresh after a sign-in.
 */
public class ReaderRefreshEvent {
}
