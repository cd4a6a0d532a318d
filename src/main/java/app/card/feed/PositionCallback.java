/*
 * Receives a single integer position each time it changes.
 */
package app.card.feed;

public interface PositionCallback {
    void onPositionChanged(int position);
}
