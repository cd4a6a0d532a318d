package f.b.a.a;

import android.content.Context;

import device.info.DeviceInfo;

/**
 * App utility: the install channel and the screen width.
 */
public class AppInfo {

    private static String channel;

    /**
     * Reads the channel once, at the start of the SDK set-up after privacy consent.
     */
    public static void loadChannel(Context context) {
        channel = DeviceInfo.getChannelId(context.getApplicationContext());
    }

    /**
     * The channel this install runs under.
     */
    public static String getChannel(Context context) {
        if (channel == null) {
            loadChannel(context);
        }
        return channel;
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
