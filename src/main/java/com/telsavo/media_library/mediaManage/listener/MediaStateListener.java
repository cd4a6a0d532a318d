package com.telsavo.media_library.mediaManage.listener;

import com.telsavo.media_library.mediaManage.MediaItem;

/**
 * Player state changes: playing, paused, another item selected, stopped.
 */
public interface MediaStateListener {

    void onPlaying(MediaItem item);

    void onPaused(MediaItem item);

    void onMediaChanged(MediaItem item);

    void onStopped(MediaItem item);
}
