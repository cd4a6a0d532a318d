/*
 * Carries an int width and height, set together, in public fields without getters.
 */
package app.event;

public class SizeEvent extends BaseEvent {
    public int width;
    public int height;

    public SizeEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
