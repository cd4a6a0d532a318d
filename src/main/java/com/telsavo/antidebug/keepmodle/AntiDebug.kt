/*
 * Keeps a map of keyed listeners and, on the first registration, gives the native library one
 * callback that passes each boolean-array result it reports to every registered listener that can
 * still be reached. Listeners are held through SoftReference, so one that has been collected is
 * skipped without error. Removing a key only drops that map entry, and nothing here uninstalls the
 * native callback.
 */
package com.telsavo.antidebug.keepmodle

import app.download.callback.BoolArrayCallback
import java.lang.ref.SoftReference

object AntiDebug {
    /**
     * Set only after the native callback has been installed, so later registrations skip
     * installing it again.
     */
    private var hasStartedMonitoring = false

    val mapListener = mutableMapOf<String, SoftReference<BoolArrayCallback>>()

    fun addMonitorListener(
        listenerKey: String,
        listenerRef: SoftReference<BoolArrayCallback>
    ) {
        // A key that is already present has its earlier listener replaced.
        mapListener[listenerKey] = listenerRef
        if (hasStartedMonitoring) {
            // 已经开启数据监测的情况下，只做收集listener的工作，不需要再进行一次开启监测
            return
        }
        setAntiDebugNativeCallback(object : IAntiDebugNativeCallback {
            override fun beInjectedDebug(resultData: Any) {
                if (resultData is BooleanArray) {
                    val resultList = resultData
                    // True when at least one element is true, so [false, true] gives true and an
                    // empty array gives false.
                    val isDebug = resultList.any { it }
                    mapListener.forEach { entry ->
                        val r = entry.value
                        (r as? SoftReference<*>)?.let {
                            (it.get() as? BoolArrayCallback)?.onResult(isDebug, resultList)
                        }
                    }
                }
            }
        })
        hasStartedMonitoring = true
    }

    fun removeMonitorListener(listenerKey: String) {
        mapListener.remove(listenerKey)
    }

    init {
        try {
            // Runs when the object is first used, so the library is loaded before the external
            // method is called; exceptions are printed rather than thrown.
            System.loadLibrary("adsdk")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private external fun setAntiDebugNativeCallback(callback: IAntiDebugNativeCallback?)

    interface IAntiDebugNativeCallback {
        fun beInjectedDebug(resultData: Any)
    }

}
