/*
 * Pauses the music service's player when audio is about to switch to the speaker. It does nothing
 * when the service is stopped or nothing is playing.
 */
package com.telsavo.media.audiofocus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.telsavo.media.music.MediaPlayerService;

import g.t.j.player.PlayerController;

/**
 * 耳机拔出（音频即将外放）时暂停播放
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            return;
        }
        // Checked first so a stopped service is not reached through getInstance.
        if (MediaPlayerService.isServiceStop()) {
            return;
        }
        PlayerController player = MediaPlayerService.getInstance().getPlayer();
        if (player != null && player.isPlaying()) {
            player.performAction(PlayerController.PlaybackAction.PAUSE);
        }
    }
}
