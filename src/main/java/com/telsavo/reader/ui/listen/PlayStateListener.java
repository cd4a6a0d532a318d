/*
 * Implements both player listener interfaces with empty methods. A page can subclass it, override
 * only the callbacks it needs, and pass one object to FmPlayingChecker, whose refresh calls
 * onMediaChanged, onPlaying and onPaused.
 */
package com.telsavo.reader.ui.listen;

import com.telsavo.media_library.mediaManage.MediaItem;
import com.telsavo.media_library.mediaManage.listener.MediaStateListener;
import com.telsavo.media_library.mediaManage.listener.PlaybackListener;

/**
 * 播放状态监听的空实现，页面只覆写关心的回调。
 */
public class PlayStateListener implements MediaStateListener, PlaybackListener {

    @Override
    public void onPlayStart(MediaItem item) {
    }

    @Override
    public void onPlayStop(MediaItem item) {
    }

    @Override
    public void onPlaying(MediaItem item) {
    }

    @Override
    public void onPaused(MediaItem item) {
    }

    @Override
    public void onMediaChanged(MediaItem item) {
    }

    @Override
    public void onStopped(MediaItem item) {
    }
}
