/*
 * Loads the dynamicloader native library and reports success as a Boolean. Any Throwable from
 * System.loadLibrary is logged as an error and yields false.
 */
package app.loader

import app.util3.DynamicDecryptLogger

object NativeLoader {

    /**
     * 加载so库
     */
    fun loadNativeLibrary(): Boolean {
        var loadSuccess = false
        DynamicDecryptLogger.log("load jni So Lib ", false)
        try {
            System.loadLibrary("dynamicloader")
            loadSuccess = true
        } catch (e: Throwable) {
            DynamicDecryptLogger.log("load jni lib decrypt fail : " + e.message, true)
        }
        return loadSuccess
    }

}
