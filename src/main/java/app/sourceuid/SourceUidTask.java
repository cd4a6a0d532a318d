/*
 * Runnable that SourceUidManager submits to the executor; it builds a request and passes it, with
 * a SourceUidResponseCallback, to the client's a method.
 */
package app.sourceuid;

import app.trusted.sdk.net.RequestClient;
import app.trusted.sdk.net.SourceUidRequest;

/**
 * 用于请求SourceUID
 */
public class SourceUidTask implements Runnable {
    /**
     * 用于请求结果的时候，将一些关键数据往外层抛
     */
    final SourceUidCallback callback;

    public SourceUidTask(SourceUidCallback callback) {

        // May be null; the response callback checks before each use.
        this.callback = callback;
    }

    @Override
    public void run() {
        SourceUidRequest sourceUidRequest = RequestClient.createRequest();
        RequestClient.getClient(sourceUidRequest).a(new SourceUidResponseCallback(this,sourceUidRequest));
    }



}
