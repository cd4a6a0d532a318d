/*
 * Callback with one method, run when an operation completes.
 */
package app.watermark2;

public interface CompletionListener {
    void onComplete();
}
