/*
 * Receives each position a pan animation computes, ending with the target.
 */
package app.gesture;

public interface PositionListener
{
    public void onPositionChanged(float x, float y);
}
