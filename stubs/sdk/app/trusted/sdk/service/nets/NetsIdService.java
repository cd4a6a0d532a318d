// Stand-in for the trusted-id (source uid) SDK (app.trusted.sdk), which is not served: no trusted-id host is reached,
// see AppSdk. The service that keeps the nets id a source-uid answer carries.
package app.trusted.sdk.service.nets;

public interface NetsIdService {
    void updateNetsID(String netsId);

    String getNetsID();
}
