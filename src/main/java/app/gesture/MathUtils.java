package app.gesture;

import android.graphics.PointF;

/**
 * Geometry of two touch points, as PinchGeometry uses it.
 */
public class MathUtils
{
    /**
     * Direction from p1 to p2 in radians, so that p2 = p1 + distance * (cos, sin).
     */
    public static float angle(PointF p1, PointF p2)
    {
        return (float) Math.atan2(p2.y - p1.y, p2.x - p1.x);
    }

    public static float distance(PointF p1, PointF p2)
    {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return (float) Math.sqrt(x * x + y * y);
    }
}
