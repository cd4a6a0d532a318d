/*
 * Runs hook, root and emulator checks on a pool thread and hands the combined verdict, plus a map
 * of the three separate results, to a MapCallback. AppPrefs.checkHookOperand tracks progress
 * through a run. It is 1 only while the hook check is running, becomes 2 once that check returns,
 * and is put back to 0 by resetCheckState. If a run stops during the hook check, the value stays
 * at 1, and the next reset reports that as a failed hook check.
 */
package app.util4

import android.app.Application
import android.content.Context
import android.util.Log
import app.device.EmulatorDetector
import app.process.HookDetector
import app.download.callback.MapCallback
import app.process.root.RootDetector
import analytics.events.EventTracker

object AntiDebugChecker {

    @JvmStatic
    private fun checkEnvironment(context: Context, callback: MapCallback) {
        try {
            resetCheckState()
            AppPrefs.checkHookOperand = 0

            var ctx = context
            if (ctx !is Application) {
                ctx = ctx.applicationContext
            }

            // 检测 Hook
            AppPrefs.checkHookOperand = 1
            val isHook = HookDetector.isHooked(ctx)

            // 检测 Root
            AppPrefs.checkHookOperand = 2
            val isRoot = RootDetector.isRooted()

            // 检测模拟器
            val isEmulator = EmulatorDetector.isEmulator(ctx)

            // One positive check is enough to mark the whole environment as hooked.
            val isHooked = isHook || isRoot || isEmulator

            Log.d("AntiDebug", "RuntimeCheck: result isHook:$isHook isRoot:$isRoot isEmulator:$isEmulator")

            // linkedMapOf keeps insertion order, so the callback always sees the keys as hook,
            // root, emulator.
            callback.onResult(isHooked, linkedMapOf(
                Pair("check_hook", isHook),
                Pair("check_root", isRoot),
                Pair("check_emulator", isEmulator)
            ))
        } catch (e: Exception) {
            // If a detector throws, the exception is only printed and the callback is never
            // invoked for this run.
            e.printStackTrace()
        }
    }

    fun checkEnvironmentAsync(context: Context, callback: MapCallback) {
        ThreadPoolManager.executeParallel {
            checkEnvironment(context, callback)
        }
    }

    fun resetCheckState() {
        // State 1 still set means the hook check was left unfinished
        if (AppPrefs.checkHookOperand == 1) {
            EventTracker.trackRuntimeHookFail()
        }
        AppPrefs.checkHookOperand = 0
    }
}
