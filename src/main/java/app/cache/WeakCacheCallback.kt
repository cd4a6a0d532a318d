/*
 * Forwards SimpleResponseCallback events to a CacheCallback held only through a WeakReference,
 * passing itself along as the first argument. If the receiver has been collected, or null was
 * given, events are silently dropped. On detach, the superclass runs first and then the receiver's
 * onDetached hook.
 */
package app.cache

import app.net.api.SimpleResponseCallback
import java.lang.ref.WeakReference

/**
 * Forwards response events to a weakly held [CacheCallback].
 */
open class WeakCacheCallback<T>(base: CacheCallback<T>?) : SimpleResponseCallback<T>() {
    private val callbackRef: WeakReference<CacheCallback<T>> = WeakReference(base)

    override fun detach() {
        super.detach()
        val baseCallback = this.callbackRef.get()
        if (baseCallback != null) {
            baseCallback.onDetached(this)
        }
    }

    override fun onError(value: T?, index: Int) {
        val baseCallback = this.callbackRef.get()
        if (baseCallback != null) {
            baseCallback.onError(this, value, index)
        }
    }

    override fun onSuccess(value: T?, index: Int) {
        val baseCallback = this.callbackRef.get()
        if (baseCallback != null) {
            baseCallback.onSuccess(this, value, index)
        }
    }
}
