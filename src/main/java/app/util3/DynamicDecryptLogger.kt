/*
 * Sends messages to the Android log under one tag only after setEnabled(true), since logging
 * starts disabled. Errors go out at error level.
 */
package app.util3

import android.util.Log

object DynamicDecryptLogger {

    private var enabled = false

    fun log(msg: String, error: Boolean) {

        if (!enabled) return

        if (error) Log.e("DynamicDecrypt", msg) else Log.d("DynamicDecrypt", msg)

    }


    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

}
