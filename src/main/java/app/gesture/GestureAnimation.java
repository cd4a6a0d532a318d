package app.gesture;

import com.telsavo.reader.ui.friendscircle.polites.GestureImageView;

/**
 * One frame step of an animation run by GestureImageView. Returns true while more frames follow.
 */
public interface GestureAnimation
{
    public boolean update(GestureImageView iview, long deltaTime);
}
