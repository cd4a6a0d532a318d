package com.telsavo.reader.utils;

import android.content.Context;

import java.util.HashMap;

import analytics.events.EventTracker;

/**
 * Sensors events of the catalogue and listen pages.
 */
public class StatisticsUtil {

    /**
     * The catalogue of a book was opened from the book detail page.
     */
    public static void onCataloguePage(Context context, String bookId, String bookName) {
        EventTracker.trackBookDirectoryView(context, bookId, bookName, false, false);
    }

    public static void onDownloadClick(Context context, String bookId, String bookName) {
        EventTracker.trackBatchDownloadClick(context, bookId, bookName);
    }

    public static void onReverseOrderClick(Context context, String bookId, String bookName) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("book_id", bookId);
        eventInfo.put("book_name", bookName);
        EventTracker.trackClick(context, "reverseOrder", "bookDirectory", "button", eventInfo);
    }

    /**
     * The detail page of an audio program was opened.
     */
    public static void trackProgramDetail(Context context, String radioId) {
        HashMap<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("radio_id", radioId);
        EventTracker.trackView(context, "programDetail", null, eventInfo);
    }
}
