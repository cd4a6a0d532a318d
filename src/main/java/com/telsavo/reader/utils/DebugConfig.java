package com.telsavo.reader.utils;

/**
 * The build's debug flag, which Logger reads by name (package + ".utils.DebugConfig", field DEBUG). This
 * is a release build: debug log lines and the about screen's hidden debug panel stay off.
 */
public class DebugConfig {

    public static final boolean DEBUG = false;
}
