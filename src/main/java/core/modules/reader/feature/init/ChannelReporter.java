package core.modules.reader.feature.init;

import app.reader.core.net.api.AccountApi;

/**
 * Reports the install channel to the server.
 */
public class ChannelReporter {

    /**
     * @param channel channel id
     * @param source  where the report comes from (3: splash)
     */
    public static void report(int channel, int source) {
        AccountApi.reportChannel(String.valueOf(channel));
    }
}
