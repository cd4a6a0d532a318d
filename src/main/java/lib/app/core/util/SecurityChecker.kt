package lib.app.core.util

import android.app.Activity
import device.info.DeviceInfo

/**
 * Checks the run environment of the login page and hands the findings to the callback. Only the
 * root check is known to the app (check_root); there is no hook or emulator check, so those keys
 * are never set.
 */
object SecurityChecker {

    fun interface Callback {
        fun onResult(passed: Boolean, result: Map<String, Any?>)
    }

    fun check(activity: Activity?, callback: Callback) {
        val result = HashMap<String, Any?>()
        result["check_root"] = DeviceInfo.isRooted()
        callback.onResult(true, result)
    }
}
