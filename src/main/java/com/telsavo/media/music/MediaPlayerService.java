/*
 * Runs as a started Android service that holds the player controller and the receivers tied to
 * playback. It exposes itself through a static instance set in onCreate and cleared in onDestroy.
 * Callers check isServiceStop, then call startService with a listener, and fetch getInstance once
 * that listener's complete fires from onStartCommand. Destroying the service unregisters its
 * receivers, detaches the network listener and sends the player EXIT.
 */
package com.telsavo.media.music;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.telsavo.media.audiofocus.HeadsetPlugReceiver;
import com.telsavo.media.music.notification.MediaNotificationReceiver;

import g.t.j.player.PlayerController;

import java.util.Objects;

public class MediaPlayerService extends Service {

    /**
     * 必须重置
     */
    public static MediaPlayerService instance;
    public PlayerController player;
    public MediaNetStateManager netStateManager;
    public HeadsetPlugReceiver headsetPlugReceiver;
    public MediaNotificationReceiver notificationReceiver;
    public static InitCompleteListener initCompleteListener;

    /**
     * Acts only on state 2, mobile data; changes to offline or Wi-Fi are ignored here.
     */
    public MediaNetStateManager.NetStateListener netStateListener = new MediaNetStateManager.NetStateListener() {
        @Override
        public void onStateChanged(int state) {
            // 2: mobile data connected
            if (state == 2) {
                if (player != null) {
                    player.isPlaying();
                }
            }
        }
    };

    public static MediaPlayerService getInstance() {
        // Throws NullPointerException carrying this message whenever no service instance is
        // currently set.
        Objects.requireNonNull(instance, "service had stop, first call method isServiceStop, " +
                "if is true call method startService(InitCompleteListener initCompleteListener, Context appContext)," +
                "then listener to call method getInstance to get serviceInstance");
        return instance;
    }

    public static boolean isServiceStop() {
        // Also true when the service exists but holds no player yet.
        return instance == null || instance.getPlayer() == null;
    }

    public static void startService(InitCompleteListener initCompleteListener, Context appContext) {
        // Kept static so onStartCommand on the newly created service can find and fire it.
        MediaPlayerService.initCompleteListener = initCompleteListener;

        // From Android O onward, a service started while the app may be in the background must go
        // through startForegroundService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            appContext.startForegroundService(new Intent(appContext, MediaPlayerService.class));
        } else {
            appContext.startService(new Intent(appContext, MediaPlayerService.class));
        }
    }

    public PlayerController getPlayer() {
        return player;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
    }

    @Override
    public void onDestroy() {
        // Cleared first so isServiceStop already reports true while resources are being torn down.
        instance = null;
        releaseResources();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        // Fires at most once per startService call, then is cleared so later start commands do not
        // repeat it.
        if (initCompleteListener != null) {
            initCompleteListener.complete();
            initCompleteListener = null;
        }
        return START_NOT_STICKY;
    }

    public void releaseResources() {

        stopForeground(true);
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so each of these must have been registered on this service.
        unregisterReceiver(notificationReceiver);
        unregisterReceiver(headsetPlugReceiver);
        netStateManager.removeListener(netStateListener);
        unregisterReceiver(netStateManager);
        player.performAction(PlayerController.PlaybackAction.EXIT);
    }

    public void stopService() {
        try {
            // With no player, this stops whatever instance is running; if release fails, the trace
            // is printed and the service keeps running.
            if (player == null) {
                if (instance != null) instance.stopSelf();
                return;
            } else player.release();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        stopSelf();
    }

    public interface InitCompleteListener {
        void complete();
    }
}
