package core.modules.reader.data.channel;

import android.content.Context;

import app.util4.AppSettings;

/**
 * The channel id this install came from.
 */
public class ChannelProvider {

    public static String getChannel(Context context) {
        return AppSettings.getChannelId();
    }
}
