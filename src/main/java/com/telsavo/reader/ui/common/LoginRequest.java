package com.telsavo.reader.ui.common;

import java.io.Serializable;

/**
 * What a screen asked for when it opened the login chooser; passed as the intent extra EXTRA_KEY
 * and posted back with the AccountChangedEvent once the login is done.
 */
public class LoginRequest implements Serializable {
    public static final String EXTRA_KEY = "login_request";
}
