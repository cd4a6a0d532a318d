/*
 * Receives each interpolated scale and position of a zoom, then a completion call.
 */
package app.gesture;

public interface ZoomListener
{
    public void onZoomChanged(float newScale, float newX, float newY);
    public void onComplete();
}
