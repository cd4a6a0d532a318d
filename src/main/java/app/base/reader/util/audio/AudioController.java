package app.base.reader.util.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus of a page that can play sound (a web page): taken while the page is in front, given
 * back when it leaves.
 */
public class AudioController {

    private final AudioManager audioManager;

    public AudioController(Activity activity) {
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public void resume() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    public void pause() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
    }
}
