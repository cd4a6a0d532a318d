/*
 * Runs listening playback as an Android service. onCreate marks the service enabled in
 * SpeechServiceManager, initialises the engine, attaches the notification (which starts
 * foreground) and starts the media session, and onDestroy reverses each of these steps. Binding
 * activates the media session and returns the engine as the binder.
 */
package com.telsavo.reader.ui.audio

import android.app.Service
import android.content.Intent
import android.os.IBinder

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.telsavo.reader.ui.read.speech.SpeechMediaSession

import app.audio.control.SpeechService2
import app.audio.control.SpeechServiceManager

/**
 * @description: 听书的播放服务
 */
class SpeechService : Service() {
    private var engine: SpeechService2 = SpeechService2()
    private val notification: SpeechNotification = SpeechNotification()

    private val mediaSession: SpeechMediaSession = SpeechMediaSession()

    private fun initEngine() {
        engine.initialize()
    }

    private fun startNotification() {
        notification.attach(this)
    }

    /**
     * Every bind returns the same engine instance created with the service.
     */
    override fun onBind(intent: Intent?): IBinder? {
        mediaSession.activateSession(this)
        return engine
    }

    override fun onCreate() {
        super.onCreate()
        SpeechServiceManager.getInstance().serviceEnabled = true
        initEngine()
        startNotification()
        mediaSession.start(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        SpeechServiceManager.getInstance().serviceEnabled = false
        engine.release()
        notification.detach(this)
        mediaSession.disable()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        super.onStartCommand(intent, flags, startId)
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are pending.
        return START_NOT_STICKY
    }

    override fun onUnbind(intent: Intent?): Boolean {
        return super.onUnbind(intent)
    }
}
