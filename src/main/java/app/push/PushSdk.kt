/*
 * Holds the global enabled flag and the Application context that PushPrefs and PushRecorder share.
 * enable stores the context and starts dispatch only when switching from disabled, while disable
 * also stops recording.
 */
package app.push

import android.app.Application

/**
 * 推送SDK总控开关
 */
object PushSdk {

    @Volatile var isEnabled: Boolean = false

    @Volatile private var context: Application? = null

    fun setContext(context: Application) {
        this.context = context
    }

    fun getContext(): Application = context
            ?: throw UninitializedPropertyAccessException("lateinit property context has not been initialized")

    fun enable(context: Application): Boolean {
        setContext(context)
        if (!isEnabled) {
            isEnabled = true
            PushRecorder.startDispatch()
        }
        return true
    }

    fun disable(): Boolean {
        isEnabled = false
        PushRecorder.stopRecording()
        return true
    }


}
