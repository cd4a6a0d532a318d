/*
 * Carries one boolean checked state in a public mutable field with a getter.
 */
package app.event;

public class CheckedEvent extends BaseEvent {
    public boolean checked;

    public CheckedEvent(boolean checked) {
        this.checked = checked;
    }

    public boolean getChecked() {
        return checked;
    }
}
