/*
 * Callback pair through which a device-bind request reports its status code and message.
 */
package app.gift;

/**
 * Listen bind result.
 */

public interface BindResultListener {
    void onSuccess(int status, String message);

    void onFailure(int status, String message);
}
