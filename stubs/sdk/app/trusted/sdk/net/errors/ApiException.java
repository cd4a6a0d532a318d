// Stand-in for the trusted-id (source uid) SDK (app.trusted.sdk), which is not served: no trusted-id host is reached,
// see AppSdk. An error answer of the trusted-id host.
package app.trusted.sdk.net.errors;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
