/*
 * Forwards the context, event id and label unchanged to AnalyticsTracker.trackEvent.
 */
package com.telsavo.reader.normalconfusion;

import android.content.Context;

import app.reader.core.util.stats.AnalyticsTracker;
public final class Ssned {

    public static void common(Context context, String event_id, String label) {
        AnalyticsTracker.trackEvent(context, event_id, label);
    }
}
