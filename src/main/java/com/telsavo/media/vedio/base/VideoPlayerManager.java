package com.telsavo.media.vedio.base;

/**
 * Holds the video playback of the app, so that a screen can let Back leave it and release it when
 * the screen closes. The manager exists only from the first getInstance until releaseAll; the
 * player views of this module are not in the build, so nothing plays full screen through it and
 * Back always may leave.
 */
public final class VideoPlayerManager {

    private static VideoPlayerManager instance;

    private VideoPlayerManager() {
    }

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    /**
     * True while no playback has been set up since the last releaseAll.
     */
    public static synchronized boolean isIdle() {
        return instance == null;
    }

    /**
     * Whether Back may leave the screen (a full-screen player would take it first).
     */
    public boolean canExit() {
        return true;
    }

    public static synchronized void releaseAll() {
        instance = null;
    }
}
