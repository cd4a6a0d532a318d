package app.tools.monitor.web;

/**
 * How strictly WebView pages are watched: NORMAL records page loads, STRICT also records every
 * resource request of the page.
 */
public enum NetWebMode {
    NORMAL(0),
    STRICT(1);

    public final int type;

    NetWebMode(int type) {
        this.type = type;
    }

    /**
     * Unknown types give NORMAL.
     */
    public static NetWebMode fromType(int type) {
        for (NetWebMode mode : values()) {
            if (mode.type == type) {
                return mode;
            }
        }
        return NORMAL;
    }
}
