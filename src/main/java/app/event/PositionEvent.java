/*
 * Carries one int position in a public mutable field with a getter.
 */
package app.event;

public class PositionEvent extends BaseEvent {
    public int position;

    public PositionEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
