/*
 * Forwards system clock and time-zone change broadcasts to one listener, which is held in a public
 * field or set through the setter. Each broadcast goes to the analytics tracking helper first.
 * Only after that is onTimeChanged called.
 */
package com.telsavo.reader.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class TimeChangeReceiver : BroadcastReceiver() {
    @JvmField
    var timeEvent: TimeEventListener? = null

    fun setTimeEventListener(timeEvent: TimeEventListener) {
        this.timeEvent = timeEvent
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        val action = intent?.action
        // A null intent or action, any other action, or no listener set all end without a
        // callback.
        if (action != null) {
            if (Intent.ACTION_TIME_CHANGED == action || Intent.ACTION_TIMEZONE_CHANGED == action) {
                timeEvent?.onTimeChanged()
            }
        }
    }

    interface TimeEventListener {
        fun onTimeChanged();
    }
}
