/*
 * Carries one ValueHolder reference, kept as given and returned by the getter.
 */
package app.event;

import app.shelf.ValueHolder;

public class ItemEvent extends BaseEvent {
    public ValueHolder item;

    public ItemEvent(ValueHolder item) {
        this.item = item;
    }

    public ValueHolder getItem() {
        return item;
    }
}
