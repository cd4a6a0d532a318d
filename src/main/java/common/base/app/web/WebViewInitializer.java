package common.base.app.web;

/**
 * One-time WebView set-up of the application. The per-process data directory is already chosen in
 * TelsaVoApp.onBaseContextAttached; this only marks the set-up as done so it runs once.
 */
public final class WebViewInitializer {

    private static boolean initialized;

    private WebViewInitializer() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
    }
}
