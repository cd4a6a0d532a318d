// Stand-in for the trusted-id (source uid) SDK (app.trusted.sdk), which is not served: no trusted-id host is reached,
// see AppSdk. The answer to a source-uid query.
package app.trusted.sdk;

public interface ResultCallback {
    void onResult(boolean success, String sourceUid);
}
