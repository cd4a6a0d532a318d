/*
 * Plugs JS callback capture into the DataConfig contract under the "jscallback" key, handing
 * lifecycle to JsCallbackHolder and cache clearing and sizing to JsCallbackManager.
 */
package jscallback

import android.app.Application
import android.util.Pair
import app.core.api.DataConfig
import app.core.callback.BooleanCallback
import app.core.callback.BooleanCallback2
import app.core.callback.EventParams
import app.core.callback.ListCallback

class JsCallbackModule : DataConfig {
    override fun getKeyAndType(): Pair<String, String> = Pair("jscallback", "JS回调")

    override fun isActive(context: Application): Boolean {
        // Always true, as init always returns true; each call also replaces the stored
        // Application.
        return JsCallbackHolder.init(context)
    }

    override fun destroy(): Boolean {
        return JsCallbackHolder.release()
    }

    /**
     * Options are not supported, so the callback is marked not handled.
     */
    override fun setOption(properties: String, callback: EventParams?) {
        callback?.setHandled(false)
    }

    override fun setListListener(callback: ListCallback?) {
        // Reports an empty list; stored records reach listeners through JsCallbackManager.
        callback?.onResult(emptyList())
    }

    override fun open() {
    }

    override fun clearCache(callback: BooleanCallback?) {
        callback?.onResult(JsCallbackManager.clearStorage())
    }

    override fun queryCacheSize(callback: BooleanCallback2?) {
        callback?.onResult(JsCallbackManager.getStorageSize())
    }

    override fun isLoadable(): Boolean = false

}
