package com.telsavo.reader.ui.read.speech

import android.content.Context
import android.media.session.MediaSession
import android.media.session.PlaybackState

/**
 * 听书服务的媒体会话：服务运行期间登记为活动的媒体会话，使系统把媒体按键交给本应用
 * （按键本身由 HeadsetFocusController 处理）。
 */
class SpeechMediaSession {

    private var session: MediaSession? = null

    fun start(context: Context) {
        if (session != null) return
        session = MediaSession(context.applicationContext, "SpeechMediaSession").apply {
            setPlaybackState(
                PlaybackState.Builder()
                    .setActions(
                        PlaybackState.ACTION_PLAY or PlaybackState.ACTION_PAUSE or
                            PlaybackState.ACTION_PLAY_PAUSE or PlaybackState.ACTION_SKIP_TO_NEXT
                    )
                    .setState(PlaybackState.STATE_PLAYING, PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f)
                    .build()
            )
        }
    }

    fun activateSession(context: Context) {
        if (session == null) start(context)
        session?.isActive = true
    }

    fun disable() {
        session?.let {
            it.isActive = false
            it.release()
        }
        session = null
    }
}
