/*
 * Player controls: playOrPause reads isPlaying and dispatches a PAUSE or PLAY action through
 * performAction. PlaybackAction lists the actions performAction accepts, from playback through
 * stopping and closing.
 */
package g.t.j.player;

public class PlayerController {

    public enum PlaybackAction {
        PLAY, PAUSE, NEXT, PRE, STOP, EXIT, CLOSE,
    }

    public boolean isPlaying() {
        throw null;
    }

    public boolean isPrepared() {
        throw null;
    }

    public void performAction(PlaybackAction action) {
        throw null;
    }

    /**
     * Pauses while playing, otherwise starts playing.
     */
    public void playOrPause() {
        performAction(isPlaying() ? PlaybackAction.PAUSE : PlaybackAction.PLAY);
    }

    public void release() {
        throw null;
    }
}
