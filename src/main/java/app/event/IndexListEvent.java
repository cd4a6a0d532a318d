/*
 * Carries an int index and, optionally, a list of Integer ids.
 */
package app.event;

import java.util.List;

public class IndexListEvent extends BaseEvent {
    public int index;
    public List<Integer> ids;

    /**
     * This form leaves ids null, so readers must check it before use.
     */
    public IndexListEvent(int index) {
        this.index = index;
    }

    public IndexListEvent(int index, List<Integer> ids) {
        this.index = index;
        this.ids = ids;
    }
}
