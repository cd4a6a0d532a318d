/*
 * Zooms an image by a factor, interpolating scale and position linearly over duration and
 * reporting each frame to a ZoomListener. The first update captures the view's position and scale
 * and fixes the total change; later calls only advance the clock. reset rearms that capture for
 * reuse, and the final call reports the end values, then onComplete.
 */
package app.gesture;

import android.graphics.PointF;

import com.telsavo.reader.ui.friendscircle.polites.GestureImageView;

public class ZoomAnimation implements GestureAnimation
{
    public boolean initialized = true;
    public float pivotX;
    public float pivotY;
    public float scaleFactor;
    public long duration = 200;
    public long elapsed = 0;
    public float startScale;
    public float startX;
    public float startY;
    public float deltaX;
    public float deltaY;
    public float deltaScale;
    public ZoomListener listener;
    public void reset() {
        initialized = true;
        elapsed = 0;
    }
    public void setPivotX(float pivotX) {this.pivotX = pivotX;}
    public void setPivotY(float pivotY) {this.pivotY = pivotY;}
    public void setScaleFactor(float scaleFactor) {this.scaleFactor = scaleFactor;}
    public void setListener(ZoomListener listening) {this.listener = listening;}
    @Override
    public boolean update(GestureImageView iview, long deltaTime)
    {
        if (initialized)
        {
            initialized = false;
            startX = iview.getImageX();
            startY = iview.getImageY();
            startScale = iview.getScale();
            // A factor of 2 from scale 1.5 gives deltaScale 1.5; a factor below 1 makes it
            // negative.
            deltaScale = scaleFactor * startScale - startScale;
            if (deltaScale > 0)
            {
                // Zooming in moves the image origin along the line from the pivot, with its
                // distance from the pivot multiplied by the factor, so 50 becomes 100 at factor 2.
                final PinchGeometry pinchPoints = new PinchGeometry();
                pinchPoints.setFirst(new PointF(pivotX, pivotY));
                pinchPoints.setSecond(new PointF(startX, startY));
                pinchPoints.computeAngle();
                pinchPoints.distance = pinchPoints.computeDistance() * this.scaleFactor;
                pinchPoints.applyToSecond();

                deltaX = pinchPoints.second.x - startX;
                deltaY = pinchPoints.second.y - startY;
            }
            else
            {
                // Zooming out or keeping the scale instead heads toward the view's centre values.
                deltaX = (iview.getCenterX() - startX);
                deltaY = (iview.getCenterY() - startY);
            }
        }
        elapsed += deltaTime;
        float f = (float) elapsed / duration;
        if (f < 1) {
            // A zero time step, as on a first call with deltaTime 0, reports nothing but still
            // continues.
            if (f > 0) {
                float scale = startScale + deltaScale * f;
                float x = startX + deltaX * f;
                float y = startY + deltaY * f;
                if (listener!= null)
                {
                    listener.onZoomChanged(scale, x, y);
                }
            }
            return true;
        } else {
            float scale = startScale + deltaScale;
            float x = startX + deltaX;
            float y = startY + deltaY;
            if (listener!= null) {
                listener.onZoomChanged(scale, x, y);
                listener.onComplete();
            }
        }
        return false;
    }
}
