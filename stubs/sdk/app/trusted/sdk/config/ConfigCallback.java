// Stand-in for the trusted-id (source uid) SDK (app.trusted.sdk), which is not served: no trusted-id host is reached,
// see AppSdk. The callback handed in when the stored trusted id is loaded.
package app.trusted.sdk.config;

public interface ConfigCallback {
}
