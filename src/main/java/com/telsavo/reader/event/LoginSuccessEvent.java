package com.telsavo.reader.event;

/**
 * Posted when the login screen succeeded.
 */
public class LoginSuccessEvent {
}
