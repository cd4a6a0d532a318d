/*
 * Holds the Application that JsCallbackSp reads preferences from and a flag gating storage; init
 * sets both and drains stored entries when the flag was off.
 */
package jscallback

import android.app.Application

object JsCallbackHolder {
    lateinit var context: Application
    @Volatile
    private var initialized = false

    fun init(context: Application): Boolean {
        this.context = context
        if (!initialized) {
            initialized = true
            JsCallbackManager.startDraining()
        }
        return true
    }

    fun isInitialized(): Boolean = initialized

    fun release(): Boolean {
        initialized = false
        return true
    }

}
