package com.telsavo.reader.event;

/**
 * Posted when the signed-in account changed.
 */
public class AccountChangeEvent {
}
