package app.tools.monitor.tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * One tracker per client type (1 the app's API client, 2 the network tool's own client), made on
 * first use.
 */
public class NetTrackerRegistry {

    private static final Map<Integer, NetTrackerProvider> trackers = new HashMap<>();

    public static synchronized NetTrackerProvider get(int type) {
        NetTrackerProvider tracker = trackers.get(type);
        if (tracker == null) {
            tracker = new NetTrackerProvider(type);
            trackers.put(type, tracker);
        }
        return tracker;
    }
}
