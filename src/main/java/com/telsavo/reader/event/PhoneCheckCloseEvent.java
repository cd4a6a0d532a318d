package com.telsavo.reader.event;

/**
 * Closes the phone check screens.
 */
public class PhoneCheckCloseEvent {
}
