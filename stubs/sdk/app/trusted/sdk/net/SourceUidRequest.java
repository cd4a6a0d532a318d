// Stand-in for the trusted-id (source uid) SDK (app.trusted.sdk), which is not served: no trusted-id host is reached,
// see AppSdk. One source-uid request, known by its tracking id.
package app.trusted.sdk.net;

import java.util.UUID;

public class SourceUidRequest {
    private final String trackingId = UUID.randomUUID().toString();

    public String getTrackingId() {
        return trackingId;
    }
}
