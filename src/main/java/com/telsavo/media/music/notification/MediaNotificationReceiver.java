/*
 * Turns broadcasts that carry a media button id into actions on the running service's player.
 */
package com.telsavo.media.music.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.telsavo.media.music.MediaPlayerService;

import g.t.j.player.PlayerController;

public class MediaNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);

        // Every other action is ignored, so registering this receiver for extra actions has no
        // effect.
        if (!"com.telsavo.media_library_media_button_action".equals(intent.getAction()))
            return;

        // Checked first because getInstance throws when no service is running.
        if (!MediaPlayerService.isServiceStop()) {
            PlayerController player = MediaPlayerService.getInstance().getPlayer();
            if (player == null) return;

            int clickId = intent.getIntExtra(
                    "media_button_id", 0);

            // The ids map as follows: 100 previous, 101 next, 102 toggles play or pause, 103
            // close. The default 0, or any other id, does nothing; for example, id 101 sends NEXT.
            switch (clickId) {
                case 100:
                    player.performAction(PlayerController.PlaybackAction.PRE);
                    break;
                case 102:
                    player.playOrPause();
                    break;
                case 101:
                    player.performAction(PlayerController.PlaybackAction.NEXT);
                    break;
                case 103:

                    player.performAction(PlayerController.PlaybackAction.CLOSE);
                    break;
            }
        }
    }
}
