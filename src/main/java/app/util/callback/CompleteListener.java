/*
 * Single-method callback that receives an untyped result body on completion.
 */
package app.util.callback;

/**
 * <b>说明：</b>回调<br>
 */
public interface CompleteListener {
    void onComplete(Object body);
}
