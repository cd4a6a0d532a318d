package jscallback

import android.app.Application
import android.util.Pair
import debug.tools.core.api.DataConfig
import debug.tools.core.callback.BooleanCallback
import debug.tools.core.callback.EventParams
import debug.tools.core.callback.ListCallback
import debug.tools.core.callback.LongCallback

class JsCallbackModule : DataConfig {
    override val moduleInfo: Pair<String, String> get() = Pair("jscallback", "JS回调")

    override fun init(context: Application): Boolean {
        return JsCallbackHolder.init(context)
    }

    override fun release(): Boolean {
        return JsCallbackHolder.release()
    }

    /**
     * Events are not accepted here; callers are always told failure.
     */
    override fun sendEvent(properties: String, callback: EventParams?) {
        callback?.setSuccess(false)
    }

    /**
     * Records always come back empty; stored callbacks reach listeners only through
     * JsCallbackManager.
     */
    override fun loadRecords(callback: ListCallback?) {
        callback?.onResult(emptyList())
    }

    override fun flush() {
    }

    override fun clearStorage(callback: BooleanCallback?) {
        callback?.onResult(JsCallbackManager.clearStorage())
    }

    override fun getStorageSize(callback: LongCallback?) {
        callback?.onResult(JsCallbackManager.getStorageSize())
    }

    /**
     * Reports disabled even after init.
     */
    override val isEnabled: Boolean get() = false

}
