/*
 * Moves an image position in a straight line from where it sits at the first update to a target,
 * reporting each step to a listener; update returns true while time remains and false after
 * reporting the target.
 */
package app.gesture;

import com.telsavo.reader.ui.friendscircle.polites.GestureImageView;

public class ImagePanAnimation implements GestureAnimation
{
    public boolean initialized = true;
    public long mDeltaTime = 100;
    public long mElapsedTime = 0;
    public float startX;
    public float startY;
    public float targetX;
    public float targetY;
    public PositionListener listener;
    public void setListener(PositionListener listening) {
        this.listener = listening;
    }
    @Override
    public boolean update(GestureImageView iview, long deltaTime)
    {
        mElapsedTime += deltaTime;
        if (initialized) {
            initialized = false;
            startX = iview.getImageX();
            startY = iview.getImageY();
        }
        if (mElapsedTime < mDeltaTime) {
            // Elapsed 50 of 100 gives f 0.5, so x lies halfway to targetX.
            float f = mElapsedTime / (float) mDeltaTime;
            float x = startX + (targetX - startX) * f;
            float y = startY + (targetY - startY) * f;
            if (listener!= null) {listener.onPositionChanged(x, y);}
            return true;
        } else {
            // The last frame reports the exact target rather than an interpolated point.
            if(listener!=null){listener.onPositionChanged(targetX,targetY);}
        }
        return false;
    }
}
