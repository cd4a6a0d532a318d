/*
 * Wraps the platform AudioManager to request and abandon music-stream focus, and turns each focus
 * change into a call on an AudioFocusListener. abandonFocus stashes the current listener and
 * clears it, so late focus callbacks are dropped. requestFocus restores the stashed listener
 * before asking for focus again, so the two are meant to alternate. lowerVolume and restoreVolume
 * share savedVolume: restoring only happens while the stream still sits at exactly the halved
 * level that lowering set.
 */
package g.t.j.audio;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    public AudioManager audioManager;
    public AudioFocusListener listener;

    /**
     * Holds the listener cleared by abandonFocus so that requestFocus can reinstate it; it is
     * never reset to null.
     */
    private AudioFocusListener abandonedListener;

    /**
     * Stream volume before the last lowerVolume that found a nonzero volume; zero until then.
     */
    public int savedVolume;

    public AudioFocusManager(Context context, AudioFocusListener listener) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.listener = listener;
    }

    //abandon focus
    public boolean abandonFocus() {
        // The null check keeps a second abandonFocus from overwriting the stashed listener with
        // null.
        if (this.listener != null) {
            abandonedListener = this.listener;
        }
        // Clearing the listener before abandoning makes onAudioFocusChange ignore any callback
        // that arrives afterwards.
        this.listener = null;
        int result = audioManager.abandonAudioFocus(this);
        return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    //request focus
    public boolean requestFocus() {
        // A listener that is already set takes precedence; the stashed one is only used after an
        // abandon.
        if (listener == null) {
            listener = abandonedListener;
        }
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    //lower volume
    public void lowerVolume() {
        int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // At volume 0 nothing is saved or changed, so the previous savedVolume survives. Halving
        // uses integer division: 7 becomes 3, and 1 becomes 0.
        if (vol > 0) {
            savedVolume = vol;
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    vol / 2,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }
    //resume volume
    public void restoreVolume() {
        int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Restores only if nobody changed the volume after lowering it. With savedVolume 7 the
        // stream must read 3; if it reads anything else, the current level is kept.
        if (savedVolume > 0 && (vol == savedVolume / 2)) {
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    savedVolume,
                    AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        // Callbacks that arrive after abandonFocus, while the listener is null, are dropped.
        if(listener == null){
            return;
        }

        // Focus codes not listed below are ignored.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN: {
                Log.e(AudioFocusManager.class.getSimpleName(), " AUDIOFOCUS_GAIN");
                listener.onGain(false);
            }
            break;

            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: {
                //Handle AUDIOFOCUS_GAIN_TRANSIENT
                listener.onGain(true);
            }
            break;

            // A transient gain that permits ducking reports onDuck(false), while the ducking loss
            // below reports onDuck(true).
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: {
                //Handle AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK
                Log.e(AudioFocusManager.class.getSimpleName(), " AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK");
                listener.onDuck(false);
            }
            break;

            case AudioManager.AUDIOFOCUS_LOSS: {
                //Handle AUDIOFOCUS_LOSS
                Log.e(AudioFocusManager.class.getSimpleName(), " AUDIOFOCUS_LOSS");
                listener.onLoss(false);
            }
            break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                //Handle AUDIOFOCUS_LOSS_TRANSIENT
                Log.e(AudioFocusManager.class.getSimpleName(), " AUDIOFOCUS_LOSS_TRANSIENT");
                listener.onLoss(true);
            }
            break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                //Handle AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK
                Log.e(AudioFocusManager.class.getSimpleName(), " AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                listener.onDuck(true);
            }
            break;
        }
    }
}
