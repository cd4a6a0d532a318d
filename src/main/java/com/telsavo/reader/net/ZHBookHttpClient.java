/*
 * When this class first loads, its static block sets Config.of(1) on the static mClient inherited
 * from ZHHttpClient, which affects every user of that shared field from then on.
 */
package com.telsavo.reader.net;

import com.network.async.http.AsyncRequestClient;
import com.telsavo.reader.net.response.ZHHttpClient;

public class ZHBookHttpClient extends ZHHttpClient {

    static {
        // 类加载时为共享的mClient做额外配置
        mClient.setConfig(AsyncRequestClient.Config.of(1));
    }
}
