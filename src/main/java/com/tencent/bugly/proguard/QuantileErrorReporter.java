/*
 * Sends a custom event with id QuantileErrorEvent whose params are the app ids and the message,
 * through the shared EventReporter.
 */
package com.tencent.bugly.proguard;

import sdk.rmonitor.core.event.CustomEvent;
import sdk.rmonitor.core.event.report.EventReporter;

public final class QuantileErrorReporter
{
    /**
     * 分位监控出错上报
     */
    public static void reportQuantileError(String appIds, String message)
    {
        emitEvent("QuantileErrorEvent", appIds, message);
    }

    /**
     * The varargs become the event params in the order given.
     */
    private static void emitEvent(String id, String... contents)
    {
        CustomEvent event = new CustomEvent(id);
        event.setParams(contents);
        EventReporter.getInstance().report(event, true);
    }
}
