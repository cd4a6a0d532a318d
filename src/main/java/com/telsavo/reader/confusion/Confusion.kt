/*
 * Loads the confusionzh-lib native library when the object is first used and exposes its signature
 * call, along with a wrapper that turns a null result into an empty string.
 */
package com.telsavo.reader.confusion

import android.content.Context

/**
 * <br> description：混淆工具类
 */
internal object Confusion {
    init {
        System.loadLibrary("confusionzh-lib")
    }

    external fun getSigValue(
        context: Context?,
        secretArgs: Map<String, String>?,
        signArgs: Int
    ): String?

    fun getSafeSigValue(context: Context, map: Map<String, String>, signArgs: Int): String {
        val value = getSigValue(context, map, signArgs)
        return value ?: ""
    }
}
