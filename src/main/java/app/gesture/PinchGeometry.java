/*
 * Holds two points and derives their distance and angle, caching each in a field; applyToSecond
 * works the other way, placing the second point from the first using the cached distance and
 * angle, in radians as Math.cos and Math.sin take them.
 */
package app.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;

public class PinchGeometry
{
    public final PointF first;
    public final PointF second;
    public float distance;
    public float angle;
    public PinchGeometry()
    {
        this.first = new PointF();
        this.second = new PointF();
    }
    public float computeAngle()
    {
        return this.angle = MathUtils.angle(this.first, this.second);
    }
    public void applyToSecond()
    {
        // With first at (0,0), distance 10 and angle 0, second becomes (10,0).
        this.second.x = (float)(this.distance * Math.cos(this.angle) + this.first.x);
        this.second.y = (float)(this.distance * Math.sin(this.angle) + this.first.y);
    }
    public float computeDistance()
    {
        return this.distance = MathUtils.distance(this.first, this.second);
    }
    /**
     * Reads pointers 0 and 1, so the event must hold at least two pointers.
     */
    public void setPointsFromEvent(final MotionEvent motionEvent) {
        this.first.x = motionEvent.getX(0);
        this.first.y = motionEvent.getY(0);
        this.second.x = motionEvent.getX(1);
        this.second.y = motionEvent.getY(1);
    }
    public void setSecond(final PointF second) {
        this.second.x = second.x;
        this.second.y = second.y;
    }
    public void setFirst(PointF first) {
        this.first.x = first.x;
        this.first.y = first.y;
    }
}
