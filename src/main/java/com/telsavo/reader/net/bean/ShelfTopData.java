/*
 * Holds one process-wide flag, shared through static accessors, that starts false until setRequest
 * changes it.
 */
package com.telsavo.reader.net.bean;

public class ShelfTopData {

    private static boolean hasRequest = false;

    public static boolean hasRequest() {
        return hasRequest;
    }

    public static void setRequest(boolean hasRequest) {
        ShelfTopData.hasRequest = hasRequest;
    }

}
