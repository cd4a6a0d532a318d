package com.telsavo.reader.utils;

import app.util4.AppPrefs;

/**
 * The reader's screen orientation, as the reading settings keep it.
 */
public class OrientationUtils {

    public static boolean isLandscape() {
        return AppPrefs.isLandscapeOrientation();
    }
}
