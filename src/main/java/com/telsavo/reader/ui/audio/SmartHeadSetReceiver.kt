/*
 * Turns headset broadcasts into one boolean for a HeadsetFocusController.StateListener. A wired
 * plug or a Bluetooth headset connection reports true; an unplug, a disconnection or audio
 * becoming noisy reports false. start registers the receiver on the application object, and
 * unregister must later be called once on the same object.
 */
package com.telsavo.reader.ui.audio

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import app.audio.control.HeadsetFocusController
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.telsavo.reader.system.TelsaVoApp

/*
 * 耳机状态接收者
 */
class SmartHeadSetReceiver(listener: HeadsetFocusController.StateListener) : BroadcastReceiver() {
    private var listener: HeadsetFocusController.StateListener? = listener

    fun start() {
        register()
    }

    /*
     * 监听的系统事件. 包括有线耳机插拔, 蓝牙耳机连接, 音频输出变为外放
     */
    private fun register() {
        val filter: IntentFilter = IntentFilter()
        filter.addAction(Intent.ACTION_HEADSET_PLUG)
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        // On Android, unregistering a receiver that is not registered throws, so unregister should
        // only follow start.
        TelsaVoApp.mApp.registerReceiver(this, filter)
    }

    fun unregister() {
        TelsaVoApp.mApp.unregisterReceiver(this)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
        when (intent?.action) {
            BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED -> {
                //监听设备的连接动作
                val mBA = BluetoothAdapter.getDefaultAdapter()
                // Reads the adapter's current headset profile state instead of the broadcast's
                // extras. Connecting and disconnecting states report nothing.
                if (mBA.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_DISCONNECTED) {
                    listener?.onChanged(false)
                } else if (BluetoothProfile.STATE_CONNECTED == mBA.getProfileConnectionState(
                        BluetoothProfile.HEADSET
                    )
                ) {
                    listener?.onChanged(true)
                }
            }

            Intent.ACTION_HEADSET_PLUG -> {
                //监听有线耳机的插拔动作
                if (intent != null && intent.hasExtra("state")) {
                    // 0 means unplugged and 1 means plugged; a missing state extra or any other
                    // value is ignored.
                    if (intent.getIntExtra("state", 0) == 0) {
                        listener?.onChanged(false)
                    } else if (intent.getIntExtra("state", 0) == 1) {
                        listener?.onChanged(true)
                    }
                }
            }

            AudioManager.ACTION_AUDIO_BECOMING_NOISY -> {
                // Reported as a disconnect, for example when output switches back to the speaker.
                listener?.onChanged(false)
            }
        }
    }
}
