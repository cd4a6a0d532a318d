/*
 * Plays a shared playlist one item at a time. send() turns commands into playAt or stop. playAt
 * releases the old player, builds a new MediaPlayer for the item and prepares it asynchronously;
 * onPrepared then seeks to the saved progress and starts. At completion the next item plays, and
 * stop saves the position before releasing. The index, prepared and paused fields are shared by
 * these paths. Listeners are notified through a fresh snapshot of the live weak references.
 */
package com.telsavo.media_library.mediaManage;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import com.telsavo.media_library.mediaManage.listener.MediaStateListener;
import com.telsavo.media_library.mediaManage.listener.PlaybackListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The audio player of the programme screens: one playlist played with android's MediaPlayer,
 * one item at a time. Each owner (a screen) registers one listener; owners are held weakly.
 * Callbacks come on the main thread.
 */
public class PlaybackControl {

    private static final String TAG = "PlaybackControl";

    public enum PlaybackCommand {
        PLAY, PAUSE, NEXT, PRE, CLOSE
    }

    private static PlaybackControl instance;

    public static synchronized PlaybackControl getInstance() {
        if (instance == null) {
            instance = new PlaybackControl();
        }
        return instance;
    }

    private final List<MediaItem> playlist = new ArrayList<>();
    // Owners and their listeners are both held weakly: a listener is usually an inner class of
    // its owner, so a strong value would keep the owner alive.
    private final Map<Object, WeakReference<Object>> listeners = new WeakHashMap<>();
    /**
     * -1 means no item is selected, and setPlaylist resets it to -1 when the current item is gone.
     */
    private int index = -1;
    private MediaPlayer player;
    /**
     * True only between onPrepared and the next stop or completion. It gates start, pause and
     * reading the current position.
     */
    private boolean prepared;
    private boolean paused;
    private String tag;

    private PlaybackControl() {
    }

    /** Sets the listener (MediaStateListener and/or PlaybackListener) of an owner. */
    public void setListener(Object owner, Object listener) {
        // Each owner has one listener, so a second call for the same owner replaces the first.
        listeners.put(owner, new WeakReference<>(listener));
    }

    public List<MediaItem> getPlaylist() {
        return playlist;
    }

    /**
     * Replaces the playlist; the index follows the current item when it is still in the list.
     */
    public void setPlaylist(List<MediaItem> items) {
        // Read before clearing, because getCurrentItem depends on the old list and index.
        MediaItem current = getCurrentItem();
        playlist.clear();
        if (items != null) {
            playlist.addAll(items);
        }
        index = -1;
        if (current != null) {
            for (int i = 0; i < playlist.size(); i++) {
                // Items are matched by id rather than by identity, so a rebuilt list keeps the
                // playing index.
                if (playlist.get(i).getId().equals(current.getId())) {
                    index = i;
                    break;
                }
            }
        }
    }

    /** Tag of the screen that set the playlist. */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public MediaItem getCurrentItem() {
        return index >= 0 && index < playlist.size() ? playlist.get(index) : null;
    }

    public int getPlayingIndex() {
        return index;
    }

    public boolean isPlaying() {
        return player != null && prepared && player.isPlaying();
    }

    public boolean isPaused() {
        return player != null && prepared && paused;
    }

    public void send(PlaybackCommand command) {
        switch (command) {
            case PLAY:
                // Resumes a prepared player. Otherwise it starts the current item from its saved
                // progress, and with no current item it does nothing.
                if (player != null && prepared) {
                    player.start();
                    paused = false;
                    notifyPlaying();
                } else if (getCurrentItem() != null) {
                    playAt(index);
                }
                break;
            case PAUSE:
                if (isPlaying()) {
                    player.pause();
                    paused = true;
                    notifyPaused();
                }
                break;
            case NEXT:
                // NEXT on the last item and PRE on the first do nothing; there is no wraparound.
                if (index + 1 < playlist.size()) {
                    playAt(index + 1);
                }
                break;
            case PRE:
                if (index > 0) {
                    playAt(index - 1);
                }
                break;
            case CLOSE:
                stop();
                break;
            default:
                break;
        }
    }

    /** Plays the item at position of the playlist from its saved progress. */
    public void playAt(int position) {
        if (position < 0 || position >= playlist.size()) {
            return;
        }
        // Stopping first saves the old item's position and sends onStopped before onMediaChanged
        // for the new item.
        stop();
        index = position;
        final MediaItem item = playlist.get(position);
        notifyChanged(item);
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            // Uses the downloaded file if it existed when the play source was last resolved,
            // otherwise the url.
            player.setDataSource(item.getPlaySource());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // Seeks only when the saved position lies inside the track. A progress of 0,
                    // or one at or past the end, starts from the beginning.
                    if (item.getProgress() > 0 && item.getProgress() < mp.getDuration()) {
                        mp.seekTo(item.getProgress());
                    }
                    mp.start();
                    notifyPlaying();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Cleared before playAt's stop() runs, so stop does not overwrite the reset
                    // progress of 0 with the player's end position.
                    prepared = false;
                    item.setProgress(0);
                    if (index + 1 < playlist.size()) {
                        playAt(index + 1);
                    } else {
                        stop();
                    }
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.e(TAG, "play error " + what + "/" + extra);
                    stop();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "play failed", e);
            // Releases the partly set up player when setDataSource or the builder throws.
            stop();
        }
    }

    /** Stops and releases the player; the item keeps its played position. */
    private void stop() {
        if (player == null) {
            return;
        }
        MediaItem item = getCurrentItem();
        if (item != null && prepared) {
            // Position is read only from a prepared player. An unprepared item keeps its earlier
            // progress.
            item.setProgress(player.getCurrentPosition());
        }
        player.release();
        player = null;
        prepared = false;
        paused = false;
        if (item != null) {
            for (Object l : listeners()) {
                if (l instanceof MediaStateListener) ((MediaStateListener) l).onStopped(item);
                if (l instanceof PlaybackListener) ((PlaybackListener) l).onPlayStop(item);
            }
        }
    }

    private List<Object> listeners() {
        List<Object> list = new ArrayList<>();
        // Copies the live listeners into a new list, skipping cleared references, so a callback
        // that registers a listener does not change the map during the loop.
        for (WeakReference<Object> ref : listeners.values()) {
            Object l = ref.get();
            if (l != null) list.add(l);
        }
        return list;
    }

    private void notifyChanged(MediaItem item) {
        for (Object l : listeners()) {
            if (l instanceof MediaStateListener) ((MediaStateListener) l).onMediaChanged(item);
        }
    }

    private void notifyPlaying() {
        MediaItem item = getCurrentItem();
        for (Object l : listeners()) {
            if (l instanceof MediaStateListener) ((MediaStateListener) l).onPlaying(item);
            if (l instanceof PlaybackListener) ((PlaybackListener) l).onPlayStart(item);
        }
    }

    private void notifyPaused() {
        MediaItem item = getCurrentItem();
        for (Object l : listeners()) {
            if (l instanceof MediaStateListener) ((MediaStateListener) l).onPaused(item);
        }
    }
}
