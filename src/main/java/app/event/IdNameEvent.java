/*
 * Pairs a long id with a name, set together by the constructor and read through getters.
 */
package app.event;

public class IdNameEvent extends BaseEvent {
    public long id;
    public String name;

    public IdNameEvent(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
