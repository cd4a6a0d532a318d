package com.telsavo.reader.web;

import android.net.Uri;

/**
 * Checks on page addresses before a web view opens them.
 */
public class WebUrlUtil {

    /**
     * True only for an http or https address; null and other schemes give false.
     */
    public static boolean checkUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
}
