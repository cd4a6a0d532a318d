/*
 * Carries one boolean, which is final once the constructor has set it, with a getter.
 */
package app.event;

public class EnabledEvent extends BaseEvent {
    public final boolean enabled;

    public EnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
