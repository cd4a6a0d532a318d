/*
 * Carries one int level in a public mutable field, with no getter.
 */
package app.event;

public class LevelEvent extends BaseEvent {
    public int level;

    public LevelEvent(int level) {
        this.level = level;
    }
}
