package app.push

import android.app.Application
import android.util.Pair
import app.monitor.callback.BooleanCallback
import app.monitor.callback.BooleanCallback2
import app.monitor.callback.EventParams
import app.monitor.callback.ListCallback
import app.monitor.api.DataConfig

class PushChannel:DataConfig {
    override fun check(seession: String?, call: EventParams?) {
        // The check always reports false.
        call?.onResult(false)
    }

    override fun clear(call: BooleanCallback?) {
        // clearPushInfo always returns true. The apply() write finishes asynchronously.
        call?.onResult(PushRecorder.clearPushInfo())
    }

    override fun enable(application: Application): Boolean {
        return PushSdk.enable(application)
    }

    override fun getInfo(): Pair<String, String> {
       // The first value must match the type set in PushRecorder.buildPushData.
       return Pair("pushinfosystem","推送消息")
    }

    override fun getStoredSize(call: BooleanCallback2?) {
        call?.onResult(PushRecorder.getStoredSize())
    }

    override fun disable(): Boolean {
        return PushSdk.disable()
    }

    override fun isSupported(): Boolean {
        // This channel always reports itself as unsupported.
        return false
    }

    override fun release() {

    }

    override fun loadList(call: ListCallback?) {
        call?.onResult(emptyList())
    }


}
