/*
 * Carries one int count in a public mutable field, with no getter.
 */
package app.event;

public class CountEvent extends BaseEvent {
    public int count;

    public CountEvent(int count) {
        this.count = count;
    }
}
