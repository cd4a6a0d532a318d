/*
 * Callback interface that reports only whether an operation ended in success.
 */
package app.home.callback;

public interface ResultCallback {
    void onResult(boolean success);
}
