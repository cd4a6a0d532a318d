/*
 * Tracks whether the app holds audio focus and reports each change to a StateListener as true or
 * false. An inline callback gets gain and loss events from AudioFocusManager, updates focusState
 * and notifies the listener; duck events are ignored. initHelper releases any earlier manager,
 * resets the state, builds a new manager around the callback and then requests focus.
 * updateFocusState asks for focus only while not Focused, and a granted request there sets Focused
 * without notifying the listener.
 */
package app.audio.control

import app.audio.control.HeadsetFocusController.StateListener
import g.t.j.audio.AudioFocusListener
import g.t.j.audio.AudioFocusManager
import com.telsavo.reader.system.TelsaVoApp

class AudioFocusHelper(private var listener: StateListener) {
    /**
     * Starts as NoFocusNoDuck, so the first updateFocusState call sends a request.
     */
    private var focusState = FocusState.NoFocusNoDuck
    private var focusRequest: AudioFocusManager? = null
    private var callback: AudioFocusListener = object : AudioFocusListener {
        override fun onGain(force: Boolean) {
            focusState = FocusState.Focused
            notifyListener()
        }

        // Duck events leave focusState and the listener untouched.
        override fun onDuck(canDuck: Boolean) {
        }

        override fun onLoss(force: Boolean) {
            focusState = FocusState.NoFocusNoDuck
            notifyListener()
        }
    }

    private fun notifyListener() {
        try {
            // With only two enum values, the else branch never does anything.
            when (focusState) {
                FocusState.NoFocusNoDuck -> listener.onChanged(false)
                FocusState.Focused -> listener.onChanged(true)
                else -> {
                }
            }
        } catch (e: Exception) {
            // Exceptions thrown by the listener are printed here rather than passed back into the
            // focus callback.
            e.printStackTrace()
        }
    }

    fun initHelper() {
        // Releases focus held by the previous manager before that manager is replaced.
        focusRequest?.abandonFocus()
        focusState = FocusState.NoFocusNoDuck
        focusRequest = AudioFocusManager(TelsaVoApp.mApp, callback)
        updateFocusState()
    }

    fun restart() {
        initHelper()
    }

    fun updateFocusState() {
        if (focusState != FocusState.Focused) {
            // A false result, or a null manager before initHelper, leaves the state unchanged, so
            // a later call tries again.
            if (focusRequest?.requestFocus() == true) {
                focusState = FocusState.Focused
            }
        }
    }

    fun abandon() {
        focusRequest?.abandonFocus()
    }

    enum class FocusState {
        NoFocusNoDuck,  // we don't have audio focus, and can't duck
        Focused, // we have full audio focus
    }
}
