package com.telsavo.reader.event;

/**
 * Asks the shelf to reload.
 */
public class ShelfRefreshEvent {
}
