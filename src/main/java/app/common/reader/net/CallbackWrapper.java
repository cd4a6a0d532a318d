/*
 * Adapts the network layer's ResponseCallback to the two-method RequestCallback: onSuccess goes to
 * onSuccess and onError goes to onFailure. The wrapper passes itself as the call, so the receiver
 * can tell which request answered, and a null target drops the reply.
 */
package app.common.reader.net;

import androidx.annotation.Nullable;

import app.reader.core.net.api.ResponseCallback;

/**
 * Hands each reply on to a RequestCallback, passing itself as the call.
 */
public class CallbackWrapper<T> extends ResponseCallback<T> {

    public final RequestCallback<T> target;

    public CallbackWrapper(RequestCallback<T> target) {
        this.target = target;
    }

    @Override
    public void onSuccess(@Nullable T data, int code) {
        if (target != null) {
            target.onSuccess(this, data, code);
        }
    }

    @Override
    public void onError(@Nullable T data, int code) {
        if (target != null) {
            target.onFailure(this, data, code);
        }
    }
}
