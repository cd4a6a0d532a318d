/*
 * Receives forwarded response events together with the forwarding callback; detach handling
 * defaults to doing nothing.
 */
package app.cache

import app.net.api.SimpleResponseCallback

abstract class CacheCallback<T> {
    abstract fun onError(callback: SimpleResponseCallback<T>, value: T?, index: Int)

    abstract fun onSuccess(callback: SimpleResponseCallback<T>, value: T?, index: Int)

    open fun onDetached(back: SimpleResponseCallback<T>) {
    }
}
