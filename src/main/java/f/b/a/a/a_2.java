package f.b.a.a;

import android.content.Context;

import device.info.DeviceInfo;

/**
 * App utility under its obfuscated name, as its callers name it: the install channel and the screen width.
 */
public class a_2 {

    private static String channel;

    /**
     * Reads the channel once, at the start of the SDK set-up after privacy consent.
     */
    public static void o(Context context) {
        channel = DeviceInfo.getChannelId(context.getApplicationContext());
    }

    /**
     * The channel this install runs under.
     */
    public static String m(Context context) {
        if (channel == null) {
            o(context);
        }
        return channel;
    }

    /**
     * Screen width in pixels.
     */
    public static int g(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
