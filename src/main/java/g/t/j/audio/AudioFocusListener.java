/*
 * Callbacks through which AudioFocusManager reports focus gain, ducking and loss.
 */
package g.t.j.audio;

public interface AudioFocusListener {
    void onGain(boolean transientGain);

    void onDuck(boolean duck);

    void onLoss(boolean transientLoss);
}
