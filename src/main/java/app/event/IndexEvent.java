/*
 * Carries one int index in a public mutable field, with no getter.
 */
package app.event;

public class IndexEvent extends BaseEvent {
    public int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
