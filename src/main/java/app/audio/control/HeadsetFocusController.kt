/*
 * Pauses and resumes a SpeechControl from two signals: audio focus from AudioFocusHelper and
 * headset plug state from SmartHeadSetReceiver. Each signal arrives through a StateListener that
 * stores its flag and calls resumeOrPause. reset sets suppressed and marks both signals as good,
 * and scheduleResume then requests focus and clears suppressed 500 ms later on the main looper.
 * start must run before any callbacks arrive, and stop abandons focus and unregisters the
 * receiver.
 */
package app.audio.control

import android.os.Handler
import android.os.Looper
import com.telsavo.reader.ui.audio.SmartHeadSetReceiver

class HeadsetFocusController(private val control: SpeechControl) {
    private var headsetReceiver: SmartHeadSetReceiver? = null
    private var audioFocusHelper: AudioFocusHelper? = null
    private var suppressed = false
    /**
     * Set only when this controller paused playback, so resume is called only for a pause it
     * caused.
     */
    private var paused = false
    private val handler = Handler(Looper.getMainLooper())

    private var focusGranted = true
    private var headsetPlugged = true

    fun interface StateListener {
        fun onChanged(value: Boolean)
    }

    /**
     * Pauses only while suppressed is true. For example, an unplug during the 500 ms window sets
     * paused, and a later replug with focus held resumes and clears it. Once suppressed is false,
     * a lost signal changes nothing.
     */
    fun resumeOrPause() {
        if (!focusGranted || !headsetPlugged) {
            if (suppressed) {
                control.pause()
                paused = true
            }
        } else if (focusGranted && headsetPlugged && paused) {
            control.resume()
            paused = false
        }
    }

    fun startFocusListening() {
        audioFocusHelper = AudioFocusHelper(object : StateListener {
            override fun onChanged(value: Boolean) {
                focusGranted = value
                resumeOrPause()
            }
        })
        // On a new helper, restart builds the focus manager and sends the first focus request.
        audioFocusHelper?.restart()
    }

    fun startHeadsetListening() {
        headsetReceiver =
            SmartHeadSetReceiver(object : StateListener {
                override fun onChanged(value: Boolean) {
                    headsetPlugged = value
                    resumeOrPause()
                }
            })
        headsetReceiver?.start()
    }

    fun scheduleResume() {
        reset()
        abandonFocus()
        // Removing the pending task first means repeated calls restart the 500 ms window instead
        // of stacking clears.
        handler.removeCallbacks(resumeTask)
        handler.postDelayed(resumeTask, 500)
    }

    fun start() {
        startFocusListening()
        startHeadsetListening()
    }

    fun reset() {
        suppressed = true
        focusGranted = true
        headsetPlugged = true
        paused = false
    }

    /**
     * Runs 500 ms after scheduleResume. After it runs, resumeOrPause no longer pauses.
     */
    private val resumeTask = Runnable {
        suppressed = false
    }

    fun abandonFocus() {
        // Requests focus when the helper is not in Focused state. Before startFocusListening, the
        // helper is null and nothing happens.
        audioFocusHelper?.updateFocusState()
    }

    /**
     * 释放音频焦点并注销耳机监听
     */
    fun stop() {
        audioFocusHelper?.abandon()
        headsetReceiver?.unregister()
    }
}
