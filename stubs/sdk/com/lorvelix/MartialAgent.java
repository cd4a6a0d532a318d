// Stand-in for the Lorvelix statistics SDK's entry (com.lorvelix.MartialAgent), which is not served: it keeps
// the configuration it is given and sends nothing; its upload host is not reached.
package com.lorvelix;

import android.content.Context;

import com.lorvelix.config.IExternalStatistics;
import com.lorvelix.config.MartialConfig;

import java.util.Map;

public class MartialAgent {
    private static MartialConfig config;
    private static IExternalStatistics statistics;

    public static void init(Context context, MartialConfig martialConfig, IExternalStatistics externalStatistics) {
        config = martialConfig;
        statistics = externalStatistics;
    }

    public static void aggregateEvent(Context context, String eventName) {
    }

    public static void aggregateEvent(Context context, String eventName, Map<String, ?> params) {
    }

    public static void uploadByPermissions() {
    }
}
