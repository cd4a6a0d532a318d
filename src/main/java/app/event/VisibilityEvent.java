/*
 * Carries one boolean visible flag in a public mutable field with a getter.
 */
package app.event;

public class VisibilityEvent extends BaseEvent {
    public boolean visible;

    public VisibilityEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }
}
