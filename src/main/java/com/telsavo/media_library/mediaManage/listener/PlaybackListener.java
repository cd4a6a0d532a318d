package com.telsavo.media_library.mediaManage.listener;

import com.telsavo.media_library.mediaManage.MediaItem;

/**
 * Start and stop of an item's playback.
 */
public interface PlaybackListener {

    void onPlayStart(MediaItem item);

    void onPlayStop(MediaItem item);
}
