/*
 * Adapts the push recorder to the DataConfig interface. Activation and destruction switch PushSdk
 * on and off, and cache clearing and sizing go to PushRecorder's stored preferences. Options,
 * lists and loading get fixed negative or empty answers.
 */
package app.push

import android.app.Application
import android.util.Pair
import app.core.callback.BooleanCallback
import app.core.callback.BooleanCallback2
import app.core.callback.EventParams
import app.core.callback.ListCallback
import app.core.api.DataConfig

class PushChannel:DataConfig {
    override fun setOption(seession: String?, call: EventParams?) {
        call?.onResult(false)
    }

    override fun clearCache(call: BooleanCallback?) {
        call?.onResult(PushRecorder.clearPushInfo())
    }

    override fun isActive(application: Application): Boolean {
        return PushSdk.enable(application)
    }

    /**
     * The key matches the type that PushRecorder.buildPushData stamps on every dispatched item.
     */
    override fun getKeyAndType(): Pair<String, String> {
       return Pair("pushinfosystem","推送消息")
    }

    override fun queryCacheSize(call: BooleanCallback2?) {
        call?.onResult(PushRecorder.getStoredSize())
    }

    override fun destroy(): Boolean {
        return PushSdk.disable()
    }

    override fun isLoadable(): Boolean {
        return false
    }

    override fun open() {

    }

    override fun setListListener(call: ListCallback?) {
        call?.onResult(emptyList())
    }


}
