package com.telsavo.reader.event;

/**
 * Posted when the account is cleared.
 */
public class LogoutEvent {
}
