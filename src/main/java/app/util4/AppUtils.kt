/*
 * Gives touched views a short vibration: attachVibrateListener installs a touch listener that
 * routes to handleTouchVibrate, which calls vibrate on release.
 */
package app.util4

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View

import com.telsavo.reader.system.TelsaVoApp

object AppUtils {
    // Vibrates when the touch is released at least the view's height above the screen bottom.
    fun handleTouchVibrate(v: View, event: MotionEvent): Boolean {
        val action = event.action
        val screenHeight = DisplayUtils.getRealScreenHeight(TelsaVoApp.mApp)
        val rawY = event.rawY.toInt()
        if (action == MotionEvent.ACTION_UP && screenHeight - rawY >= v.height) {
            vibrate()
        }
        // Returning false leaves the event unconsumed, so the view's own click and scroll handling
        // still runs.
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    fun attachVibrateListener(view: View?) {
        if (view != null) {
            view.setOnTouchListener { v, event -> handleTouchVibrate(v, event) }
        }
    }

    fun vibrate() {
        // The as? cast gives null if the service is missing, and devices without a vibrator are
        // skipped.
        val vibrator = TelsaVoApp.mApp.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        if (vibrator != null && vibrator.hasVibrator()) {
            // API 26 and up take a VibrationEffect; older versions use the deprecated millisecond
            // overload, both for a 3 ms pulse.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(3L, -1))
            } else {
                @Suppress("DEPRECATION")
                vibrator.vibrate(3L)
            }
        }
    }
}
