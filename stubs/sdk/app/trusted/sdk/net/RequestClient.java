// Stand-in for the trusted-id (source uid) SDK (app.trusted.sdk), which is not served: no trusted-id host is reached,
// see AppSdk. Sends a source-uid request; with no host to reach, the observer receives an error.
package app.trusted.sdk.net;

import com.torlebex.qmid.net.SourceUIDResponse;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleObserver;

import java.io.IOException;

public class RequestClient {
    private final SourceUidRequest request;

    private RequestClient(SourceUidRequest request) {
        this.request = request;
    }

    public static SourceUidRequest createRequest() {
        return new SourceUidRequest();
    }

    public static RequestClient getClient(SourceUidRequest request) {
        return new RequestClient(request);
    }

    public void a(SingleObserver<? super SourceUIDResponse> observer) {
        Single.<SourceUIDResponse>error(new IOException("no trusted-id host: " + request.getTrackingId()))
                .subscribe(observer);
    }
}
