/*
 * Once this class initializes, it applies Config.of(1) to the static client inherited from
 * ZHHttpClient, so later calls through either class use that config.
 */
package com.telsavo.reader.net.response;

import com.network.async.http.AsyncRequestClient;

public class ZHBookHttpClient
  extends ZHHttpClient
{
  static
  {
    mClient.setConfig(AsyncRequestClient.Config.of(1));
  }
}
