package analytics.events;

import app.net.api.ReaderApi;

public final class UrlConfig {

    /**
     * Chosen once when the class loads; later changes to the host setting are ignored.
     */
    public static String url = ReaderApi.isHostEnabled() ? "https://analytics.example/sa?project=defaulttest" : "https://analytics.example/sa?project=default";
}
