package com.telsavo.reader.event;

/**
 * The catalogue screen closed.
 */
public class CatalogueExitEvent {
}
